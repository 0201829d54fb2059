/*
 * Custom layout that inflates the no-cars error widget into itself and lets callers fill its title
 * and body from string resources, with an optional clickable part in the body.
 */
package com.raltatia.feature.owner.car.list.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ext.linkifyText

import com.raltatia.android.R

class OwnerEmptyCarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as root attaches the layout and returns this view, so rootView is the
     * container itself.
     */
    private val rootView: View = inflate(context, R.layout.widget_no_cars_error, this)

    fun setTitle(titleResId: Int) {
        this.rootView.findViewById<TextView>(R.id.text_error_title)!!.setText(titleResId)
    }
    fun setDescription(bodyResId: Int) {
        // Passes no clickable resource and a click handler that does nothing.
        setBody(bodyResId, null, onClickAction = {})
    }
    fun setBody(bodyResId: Int, clickableResId: Int? = null, onClickAction: () -> Unit) {
        val field = this.rootView.findViewById<TextView>(R.id.text_error_body)
        // The outer it is the context, which is why the inner lambda names its parameter id.
        rootView.context?.let {
            field.linkifyText(it.getString(bodyResId), clickableResId?.let { id -> it.getString(id) }, onClick = onClickAction)
        }
    }
}
