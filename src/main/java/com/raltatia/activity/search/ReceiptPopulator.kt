package com.raltatia.activity.search

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.raltatia.android.R
import app.crashreport.CrashReporter
import app.ext.markdownToSpanned
import ext.onClick
import app.ext.toDoubleOrNegativeInfinity
import ext.visible
import java.util.Locale

/**
 * This utility class is used to populate a Trip Pricing summary receipt.
 */
object ReceiptPopulator {
    /**
     * Populate a Receipt view group in an inflated layout with TripQuotes Line Item values.
     *
     * @param inflater A layout inflater from the parent context
     * @param pricingContainer The view group that will be populated
     * @param model A Receipt Model from Tripquote
     * @param showTotal Whether or not to show the total value at the bottom
     * @param showInfo Whether to make the info image link clickable
     * @param recommendation Optional recommendation banner paragraph to display.
     * @param onInfoClicked Called with the item type and name when an info image is clicked
     */
    fun populateReceipt(
        inflater: LayoutInflater?,
        pricingContainer: ViewGroup,
        model: ReceiptModel?,
        showTotal: Boolean,
        showInfo: Boolean,
        recommendation: String? = null,
        onInfoClicked: (type: ItemType, name: String?) -> Unit,
    ) {
        // Hidden up front so the container stays GONE whenever we return early: null model, null
        // items or null inflater.
        pricingContainer.visibility = View.GONE
        if (model?.items == null) return

        val context = pricingContainer.context
        pricingContainer.removeAllViews()
        var depositView: View? = null
        var refundView: View? = null
        // Rows are added in item order, except refund (held back) and deposit (may be moved below
        // the banner).
        for (item in model.items) {
            val type = ItemType.fromItem(item)
            //Skip total?
            if (type == ItemType.TOTAL && !showTotal) continue

            //Inflate View
            var layoutId =
                if (type == ItemType.REFUND) R.layout.pricing_refund_item
                else R.layout.pricing_line_item
            // A total that follows a refund row in the list uses the subtotal layout, since the
            // refund is appended after it. A refund listed after the total does not change this.
            if (type == ItemType.TOTAL) {
                layoutId =
                    if (refundView == null) R.layout.pricing_total_item
                    else R.layout.pricing_subtotal_item
            }
            // Deposit overrides whichever layout was picked above.
            if (type == ItemType.DEPOSIT) layoutId = R.layout.security_deposit
            // A null inflater stops at the first row that survives the total skip, leaving the
            // container GONE with any rows added so far.
            if (inflater == null) return
            val lineView = inflater.inflate(layoutId, pricingContainer, false)

            //set info link
            if (showInfo &&
                (type == ItemType.LINE &&
                    item.name ==
                    context.getString(R.string.STATEMENT_LINE_ITEM_FEE_BOOKING_LABEL) ||
                    (type == ItemType.DEPOSIT))
            ) {
                with(lineView.findViewById<ImageView>(R.id.item_image_info)!!) {
                    visible()
                    onClick { onInfoClicked(type, item.name) }
                }
            }

            //Get Price
            var price: Double? = null
            // Only final items with a price get a number; otherwise price stays null and shows
            // "--".
            if (item.is_final && item.price != null) {
                val formattedPrice = String.format(item.price, Locale.ENGLISH)
                // An unparsable price becomes negative infinity, which is logged below instead of
                // shown.
                price = formattedPrice.toDoubleOrNegativeInfinity()
            }

            // Distinguish security deposit with amount vs without amount
            if (type == ItemType.DEPOSIT) {
                // Without a server description the deposit falls back to the no-amount label.
                val description =
                    item.description
                        ?: context.getString(
                            R.string
                                .STATEMENT_LINE_ITEM_DEPOSIT_SECURITY_CHARGE_WITHOUT_AMOUNT_DESCRIPTION_LABEL
                        )
                with(lineView.findViewById<TextView>(R.id.secdep_desc)!!) {
                    text = context.markdownToSpanned(description)
                    isClickable = true
                    // Needed for links in the formatted description to react to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                }
                depositView = lineView
            }

            //Set Name
            with(lineView.findViewById<TextView>(R.id.item_name)!!) {
                text =
                    if (type == ItemType.REFUND && model.refund_percent != null)
                        context.getString(
                            R.string.cancel_trip_percentage_refund,
                            model.refund_percent
                        )
                    else item.name
            }

            //Set price
            val unsetPrice = Double.NEGATIVE_INFINITY
            // This row keeps the layout's own price text.
            if (price == unsetPrice) {
                CrashReporter.logException(IllegalStateException("price is : $price"))
            } else {
                with(lineView.findViewById<TextView>(R.id.item_price)!!) {
                    text =
                        when {
                            price == null -> "--"
                            // Negative values use the negative-currency string with the absolute
                            // value, e.g. -12.5 is passed as 12.5.
                            price >= 0 -> context.getString(R.string.price_with_currency, price)
                            else ->
                                context.getString(
                                    R.string.price_with_negative_currency,
                                    price.unaryMinus()
                                )
                        }
                }
            }

            //Add TripQuotes Refund to last apart
            if (type == ItemType.REFUND) {
                // Only the last refund row is kept if several appear.
                refundView = lineView
            } else {
                pricingContainer.addView(lineView)
            }
        }

        // Deposit is removed and re-added so it ends up below the banner. Without a recommendation
        // it stays in item order.
        if (recommendation != null) {
            // The security deposit is moved below the recommendation banner
            depositView?.let { pricingContainer.removeView(it) }
            addRecommendationBanner(inflater, pricingContainer, recommendation)
            depositView?.let { pricingContainer.addView(it) }
        }

        if (refundView != null) {
            // Refund always goes last, after banner and deposit.
            pricingContainer.addView(refundView)
        }

        // An empty item list leaves the container GONE.
        if (model.items.isNotEmpty()) pricingContainer.visibility = View.VISIBLE
    }

    fun addRecommendationBanner(
        inflater: LayoutInflater?,
        pricingContainer: ViewGroup,
        message: String
    ) {
        // A null inflater adds nothing.
        val lineView =
            inflater?.inflate(R.layout.checkout_recommendation_banner, pricingContainer, false)
                ?: return
        lineView.findViewById<TextView>(R.id.recommendation_text)!!.text = message
        pricingContainer.addView(lineView)
    }
}
