/*
 * A receipt summary card that inflates its layout into itself and binds to a view model obtained
 * from TripReceiptViewModelProvider. The paid total is shown as formatted currency, the whole card
 * is shown or hidden as receipt availability changes, and a tap forwards to the view model.
 */
package com.raltatia.feature.receipt.summary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import app.common.CurrencyFormatter
import com.raltatia.android.R.id as ViewIds
import ext.setOnClick
import ext.setVisible
import app.receipt.summary.TripReceiptSummaryViewModel
import app.receipt.summary.TripReceiptViewModelProvider

import com.raltatia.android.R

class TripReceiptSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewHelper: TripReceiptViewModelProvider = TripReceiptViewModelProvider(context)

    /**
     * Each read goes through the helper, so viewModel and activity are fetched again on every
     * access.
     */
    val viewModel: TripReceiptSummaryViewModel
        get() = viewHelper.viewModel
    val activity: FragmentActivity
        get() = viewHelper.activity

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_trip_receipt_summary, this, true)

        setOnClick { viewModel.onViewReceiptClick() }

        // Observers are registered in init against the activity's lifecycle, not the view's
        // attachment, so updates keep arriving for as long as the activity is active.
        viewModel.summaryData.observe(activity) {
            view.findViewById<TextView>(ViewIds.totalAmountText)!!.text =
                CurrencyFormatter.format(it.totalAmountPaidCurrency, it.totalAmountPaid)
        }

        viewModel.receiptAvailableData.observe(activity) {
            setVisible(it)
        }
    }
}
