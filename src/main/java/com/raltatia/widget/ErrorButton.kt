/*
 * A MaterialButton that adds the custom error state to its drawable state while hasError is true,
 * so XML selectors can restyle it.
 */
package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.raltatia.android.R
import com.google.android.material.button.MaterialButton

/** Styleable Button.
 * [app:state_error] is set with [hasError] to allow XML to handle selector resources.
 */
class ErrorButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    var hasError: Boolean = false
        set(value) {
            field = value
            // Makes onCreateDrawableState run again so the drawables pick up the new state.
            refreshDrawableState()
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (hasError) {
            // One extra slot is requested so the error state fits when merged into the array.
            super.onCreateDrawableState(extraSpace + 1).apply {
                View.mergeDrawableStates(this, errorStateSet)
            }
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    companion object {
        private val errorStateSet = intArrayOf(R.attr.state_error)
    }
}
