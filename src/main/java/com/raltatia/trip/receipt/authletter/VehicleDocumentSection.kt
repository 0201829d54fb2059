/*
 * A ConstraintLayout that inflates the vehicle document section layout into itself when built, so
 * it works from XML or from code using the default arguments.
 */
package com.raltatia.trip.receipt.authletter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R

class VehicleDocumentSection @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.section_vehicle_document, this, true)
    }
}
