/*
 * Turns a trip statement into the receipt rows shown on screen. setStatement first moves the
 * reservation item to the front, then passes each item to the group or single helpers, which all
 * append to one shared mutable list. Group items expand into their children, each child followed
 * by its discounts and refunds. Single items become a default or security deposit row followed by
 * their refunds. After the items come the paid total, an optional damage incentive message and a
 * closing message, and the finished list is posted to lineItems.
 */
package com.raltatia.feature.receipt.detail

import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltatia.android.R
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.api_getaround.model.TripStatementLineItem
import com.raltatia.api_getaround.model.receipt.LineItemTotal
import com.raltatia.api_getaround.model.receipt.toLineItemTotal
import com.raltatia.api_getaround.model.receipt.toLineItemTotalUsingSubtotal
import com.raltatia.api_getaround.model.receipt.toLineItemTotalUsingTotal
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import com.raltatia.util.Clock

import kotlinx.coroutines.launch

class TripStatementViewModel @Inject constructor(
    private val clock: Clock
) : ViewModel() {

    /**
     * Only setStatement's coroutine writes this, through postValue; the UI reads it through
     * lineItems.
     */
    private val mutableLineItems = MutableLiveData<List<LineItem>>()

    internal val lineItems: LiveData<List<LineItem>> = mutableLineItems

    private fun addDiscounts(item: TripStatementLineItem, list: MutableList<LineItem>) {
        // A discount with no label id, or whose total converts to null, is dropped, so there can
        // be fewer rows than discounts.
        item.discounts?.forEach { discount ->
            val labelId = discount.labelId ?: return@forEach

            val lineItemTotal = discount.toLineItemTotal() ?: return@forEach
            list += LineItem.DiscountLineItem(labelId, lineItemTotal, discount.promoCode)
        }
    }

    private fun addRefunds(item: TripStatementLineItem, list: MutableList<LineItem>) {
        item.refunds?.forEach { refund ->
            val labelId = refund.labelId ?: return@forEach

            val lineItemTotal = refund.toLineItemTotal() ?: return@forEach
            list += LineItem.RefundLineItem(labelId, lineItemTotal)
        }
    }

    private fun addChildLineItems(
        parentLabelId: String,
        lineItemTotal: LineItemTotal,
        item: TripStatementLineItem,
        list: MutableList<LineItem>
    ) {
        item.children?.forEach { child ->
            val labelId = child.labelId ?: return@forEach

            // A child without totals adds nothing, not even its discounts or refunds, because
            // those calls sit inside this let.
            child.totals?.let { totals ->
                val childLineItemTotal = totals.toLineItemTotalUsingSubtotal()
                    ?: return@forEach

                list += LineItem.DefaultLineItem(labelId, childLineItemTotal)

                addDiscounts(child, list)
                addRefunds(child, list)
            }
        }

        // Only the reservation group ends with its own total and opens the additional charges
        // section. Because setStatement puts the reservation first, every later row falls under
        // that heading.
        if (item.category == "RESERVATION") {
            list += LineItem.GroupTotalLineItem(parentLabelId, lineItemTotal)
            list += LineItem.SectionTitleLineItem(R.string.section_additional_charges_refunds)
        }
    }

    private fun addSingleLineItem(
        reservation: TripReservation?,
        labelId: String,
        lineItemTotal: LineItemTotal,
        item: TripStatementLineItem,
        list: MutableList<LineItem>
    ) {
        // The last argument is the negated showMessage. Example: for a trip ending at 10:00 on day
        // 5, the row gets false until 10:00 on day 6, and true after that or when endsAt is null.
        val itemModel = if (item.category == "DEPOSIT_SECURITY_CHARGE") {
            val endsAt = reservation?.endsAt
            val showMessage: Boolean = if (endsAt == null) {
                false
            } else {
                endsAt.plusDays(1).isAfter(clock.newDateTime())
            }

            LineItem.SecurityDepositLineItem(labelId, lineItemTotal, !showMessage)
        } else {
            LineItem.DefaultLineItem(labelId, lineItemTotal)
        }
        list += itemModel

        // Single items get only their refunds here; any discounts they carry are not shown.
        item.refunds?.forEach { refund ->
            val refundLabelId = refund.labelId ?: return@forEach
            val refundLineItemTotal = refund.toLineItemTotal()
                ?: return@forEach
            list += LineItem.RefundLineItem(refundLabelId, refundLineItemTotal)
        }
    }

    fun setStatement(
        reservation: TripReservation?,
        tripStatement: TripRenterStatement,
        model: DamageReportingIncentiveModel?,
        showDamageReportingMsg: Boolean
    ) {
        viewModelScope.launch {

            // move reservation as first line item
            val firstItem: TripStatementLineItem? = tripStatement
                .lineItems
                ?.find { item -> item.category == "RESERVATION" }

            val lineItems: List<TripStatementLineItem>?
            if (firstItem != null) {
                // We want to move reservation line item to the first
                val isInGivenSequence = tripStatement.lineItems?.get(0) == firstItem

                // if Reservation is not on first position, move to first
                lineItems = if (!isInGivenSequence) {
                    // find returned the first match and remove drops the first equal element, so
                    // the item is moved rather than duplicated. Example: [FEE, RESERVATION, TAX]
                    // becomes [RESERVATION, FEE, TAX].
                    tripStatement.lineItems?.toMutableList()?.let {
                        it.remove(firstItem)
                        it.add(0, firstItem)
                        it.toList()
                    }
                } else {
                    tripStatement.lineItems
                }
            } else {
                lineItems = tripStatement.lineItems
            }

            // populate line items
            val list = mutableListOf<LineItem>()
            lineItems?.forEach { item ->
                val labelId = item.labelId ?: return@forEach

                // Items with any other lineItemType add no rows.
                if (item.lineItemType == "GROUP_LINE_ITEM") {
                    // Group rows use the total figure, while single rows below use the subtotal.
                    val lineItemTotal = item.totals?.toLineItemTotalUsingTotal()
                        ?: return@forEach
                    addChildLineItems(labelId, lineItemTotal, item, list)

                } else if (item.lineItemType == "SINGLE_LINE_ITEM") {
                    val lineItemTotal = item.totals?.toLineItemTotalUsingSubtotal()
                        ?: return@forEach

                    addSingleLineItem(reservation, labelId, lineItemTotal, item, list)
                }
            }

            // add totalAmountPaid line item
            tripStatement.totals?.toLineItemTotalUsingTotal()?.let { lineItemTotal ->
                list += LineItem.TotalLineItem(
                    R.string.receipt_line_item_total_amount_paid,
                    lineItemTotal
                )
            }

            // add damage related incentive discount
            if (model?.isDiscountApplicable == true && showDamageReportingMsg) {
                // When discountPercentage is null, the argument passed is null.
                list += LineItem.MessageLineItem(
                    R.string.receipt_line_item_damage_incentive_discount,
                    model.discountPercentage?.toString()
                )
            }

            // This message is always the last row, even when the statement has no items.
            list += LineItem.MessageLineItem(R.string.receipt_total_amount_paid_not_final_msg)

            // postValue delivers the list to observers on the main thread, so it can be called
            // from this coroutine.
            this@TripStatementViewModel.mutableLineItems.postValue(list)
        }
    }
}
