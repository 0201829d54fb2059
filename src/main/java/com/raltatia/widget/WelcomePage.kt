/*
 * Frame layout that inflates the welcome page layout and passes the string array named by a
 * styleable attribute to the text group inside it.
 */
package com.raltatia.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.raltatia.android.R

class WelcomePage(context: Context, attrs: AttributeSet?, attributeSetId: Int) : FrameLayout(context, attrs, attributeSetId) {

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        setupTexts(context, attrs)
    }

    private fun setupTexts(context: Context, attrs: AttributeSet?) {
        // Inflating with this view as the root attaches the layout's views directly to this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.welcome_page, this)
        if (attrs != null) {
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.WelcomePage,
                0,
                0
            )
            // index of the string array attribute within the WelcomePage styleable
            val resValues = typedArray.getResourceId(2, 0)
            // The TypedArray is recycled as soon as the resource id has been read, since only the
            // id is needed afterwards.
            typedArray.recycle()
            val values = resources.getStringArray(resValues)
            view.findViewById<GATextGroupView>(R.id.welcome_txt_group)!!.setValues(values)
        }
    }
}
