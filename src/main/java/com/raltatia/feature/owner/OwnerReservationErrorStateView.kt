/*
 * A ConstraintLayout that inflates the owner reservations error-state layout into itself and
 * exposes setters for the title, the description and the action's text and click handler. Each
 * setter looks up its TextView by id on every call, and the !! throws if the inflated layout has
 * no view with that id.
 */
package com.raltatia.feature.owner

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R
import com.raltatia.android.R.id as ViewIds

class OwnerReservationErrorStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.owner_reservations_error_state_view, this)
    }

    fun setActionOnClickListener(onClickListener: () -> Unit) {
        // The caller's no-argument lambda is wrapped in a click listener, and a later call
        // replaces the earlier listener.
        findViewById<TextView>(ViewIds.errorStateAction)!!.setOnClickListener { onClickListener() }
    }

    fun setActionText(action: String) {
        findViewById<TextView>(ViewIds.errorStateAction)!!.setText(action)
    }

    fun setDescription(description: String) {
        findViewById<TextView>(ViewIds.errorStateDescription)!!.setText(description)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(ViewIds.errorStateTitle)!!.setText(title)
    }
}
