/*
 * A custom empty-state view that inflates its layout into itself when constructed and lets callers
 * set the description text.
 */
package com.raltatia.feature.owner.reservations

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R
import com.raltatia.android.R.id as ViewIds

class OwnerReservationEmptyStateView(context: Context, attrs: AttributeSet? = null,
                                     defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A two-argument overload for inflation from XML attributes, which delegates with a zero
     * default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Because this view is passed as the root, the layout's children are attached directly to this
     * view.
     */
    private val inflatedView = inflate(context, R.layout.owner_reservations_empty_state_view, this)

    fun setDescription(description: String) {
        inflatedView.findViewById<TextView>(ViewIds.tv_empty_state_description)!!.text = description
    }
}
