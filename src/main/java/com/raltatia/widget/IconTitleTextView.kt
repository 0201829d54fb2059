/*
 * A ConstraintLayout row of an icon, a title and a checkable text, filled from XML attributes. The
 * icon is tinted with a color state list so it follows the view's state. Two boolean attributes
 * can center the title or the text horizontally.
 */
package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.raltatia.android.R
import androidx.appcompat.content.res.AppCompatResources

class IconTitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Runs when the class is loaded, before any instance inflates vector drawables from
         * resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    var icon: ImageView
    var title: TextView
    var text: CheckedTextView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.icon_title_text, this)
        this.icon = this.findViewById(R.id.icon)!!
        this.title = this.findViewById(R.id.title)!!
        this.text = this.findViewById(R.id.text)!!
        // Without attributes the inflated layout is left as it is.
        attrs?.let {
            val styledAttributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.IconTitleTextView,
                0,
                0
            )

            // The finally block recycles the typed array even if loading the drawable throws.
            try {
                // -1 marks an absent icon attribute, leaving the layout's icon unchanged.
                val idRes = styledAttributes.getResourceId(0, -1)
                if (idRes != -1) {
                    val drawable = AppCompatResources.getDrawable(context, idRes)!!
                    val colorStateList = AppCompatResources.getColorStateList(context, R.color.icon_title_text)
                    DrawableCompat.setTintList(drawable, colorStateList)
                    icon.setImageDrawable(drawable)
                }

                title.text = styledAttributes.getString(2)
                text.text = styledAttributes.getString(1)

                if (styledAttributes.getBoolean(4, false)) {
                    val layoutParams = (title.layoutParams as ConstraintLayout.LayoutParams)

                    // 0 is ConstraintLayout's parent id, so constraining both start and end to it
                    // centers the view horizontally.
                    layoutParams.startToStart = 0
                    layoutParams.endToEnd = 0
                }
                if (styledAttributes.getBoolean(3, false)) {
                    val layoutParams = (text.layoutParams as ConstraintLayout.LayoutParams)

                    layoutParams.startToStart = 0
                    layoutParams.endToEnd = 0
                }
            } finally {
                styledAttributes.recycle()
            }
        }
    }
}
