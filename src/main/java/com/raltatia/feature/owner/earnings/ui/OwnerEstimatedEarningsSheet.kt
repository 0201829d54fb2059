/*
 * Shows a bottom sheet that explains estimated earnings. The layout is inflated first;
 * onViewCreated then fills the info text from the current zone and time and makes the close button
 * dismiss the sheet. Callers use the companion's tag as the key when showing it.
 */
package com.raltatia.feature.owner.earnings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.raltatia.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.common.DateUtils
import com.raltatia.android.R.id as ViewIds

class OwnerEstimatedEarningsSheet: BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_owner_estimated_earnings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments fill the string's placeholders by position, so the zone id is passed twice,
        // once before the hour and once before the minute.
        requireView().findViewById<TextView>(ViewIds.info)!!.text = getString(
            R.string.owner_reservations_estimated_earnings_bottom_sheet_description,
            DateUtils.currentZoneId(),
            DateUtils.currentHourOfDay(),
            DateUtils.currentZoneId(),
            DateUtils.currentMinuteOfHour()
        )

        requireView().findViewById<Button>(ViewIds.closeBtn)!!.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object {
        private val TAG = OwnerEstimatedEarningsSheet::class.java.simpleName
        val tag: String get() = TAG
        const val MAX_ITEMS = 8
    }
}
