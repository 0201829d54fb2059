/*
 * Builds the ordered checkout price breakdown from a trip renter statement and optional trip
 * discounts. map walks the statement's line items in order: a group item adds only a row per
 * child, and a single item adds one row. Each row is followed by its discounts, which are negative
 * and marked promo, and then by its refunds. Labels are remote string keys resolved through the
 * string resources, and an item missing a label or totals is skipped. When trip discounts are
 * given, a trip-level promo row is appended last.
 */
package checkout

import app.common.CurrencyFormatter
import javax.inject.Inject
import com.raltatia.api_getaround.model.TripDiscounts
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripStatementLineItem
import com.raltatia.api_getaround.model.receipt.LineItemTotal
import com.raltatia.api_getaround.model.receipt.toLineItemTotal
import com.raltatia.api_getaround.model.receipt.toLineItemTotalUsingSubtotal
import com.raltatia.api_getaround.model.receipt.toLineItemTotalUsingTotal
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem
import strings.sync.RemoteStringResources

class PriceLineItemMapper @Inject constructor(
    private val stringsResourceManager: RemoteStringResources
) {

    /**
     * Formats with the currency carried on the total, so each row can use its own currency.
     */
    private fun formatTotal(lineItemTotal: LineItemTotal): String =
        CurrencyFormatter.format(lineItemTotal.currency, lineItemTotal.total)

    /**
     * Appends one promo row per discount, with the minus sign prefixed to the formatted total, so
     * a total formatted as X shows as "-X". A discount with no label id or no total is skipped,
     * and a label with no string becomes an empty title.
     */
    private fun MutableList<PriceLineItem>.addDiscounts(item: TripStatementLineItem) {
        item.discounts?.forEach { discount ->
            val labelId = discount.labelId ?: return@forEach
            val lineItemTotal = discount.toLineItemTotal() ?: return@forEach
            add(
                PriceLineItem(
                    stringsResourceManager.getStringResourceByKey(labelId).orEmpty(),
                    discount.promoCode,
                    "-${formatTotal(lineItemTotal)}",
                    isPromo = true,
                ),
            )
        }
    }

    /**
     * Appends one row per refund, subtitled with the refund reason; unlike discounts, the total is
     * neither negated nor marked promo.
     */
    private fun MutableList<PriceLineItem>.addRefunds(item: TripStatementLineItem) {
        item.refunds?.forEach { refund ->
            val labelId = refund.labelId ?: return@forEach
            val lineItemTotal = refund.toLineItemTotal() ?: return@forEach
            add(
                PriceLineItem(
                    stringsResourceManager.getStringResourceByKey(labelId).orEmpty(),
                    refund.reason,
                    formatTotal(lineItemTotal),
                ),
            )
        }
    }

    private fun MutableList<PriceLineItem>.addGroupChildren(
        labelId: String,
        descriptionLabelId: String,
        lineItemTotal: LineItemTotal,
        item: TripStatementLineItem
    ) {
        // Child totals come from the subtotal, while map read the group from its total; a child
        // with no label or totals is skipped together with its discounts and refunds.
        item.children?.forEach { child ->
            val childLabelId = child.labelId ?: return@forEach
            val childDescriptionLabelId = child.descriptionLabelId.orEmpty()
            val childLineItemTotal = child.totals?.toLineItemTotalUsingSubtotal() ?: return@forEach
            add(
                PriceLineItem(
                    stringsResourceManager.getStringResourceByKey(childLabelId).orEmpty(),
                    stringsResourceManager.getStringResourceByKey(childDescriptionLabelId),
                    formatTotal(childLineItemTotal),
                ),
            )
            // Each child's discounts and refunds sit directly under that child's row.
            addDiscounts(child)
            addRefunds(child)
        }
    }

    private fun MutableList<PriceLineItem>.addSingleLineItem(
        labelId: String,
        descriptionLabelId: String,
        lineItemTotal: LineItemTotal,
        item: TripStatementLineItem
    ) {
        // Security deposit rows are still added, flagged with hideItem, so their discounts and
        // refunds are still appended after them.
        if (item.category == "DEPOSIT_SECURITY_CHARGE") {
            add(
                PriceLineItem(
                    title = stringsResourceManager.getStringResourceByKey(labelId).orEmpty(),
                    subtitle = stringsResourceManager.getStringResourceByKey(descriptionLabelId),
                    price = formatTotal(lineItemTotal),
                    hideItem = true
                ),
            )
        } else {
            add(
                PriceLineItem(
                    stringsResourceManager.getStringResourceByKey(labelId).orEmpty(),
                    stringsResourceManager.getStringResourceByKey(descriptionLabelId),
                    formatTotal(lineItemTotal),
                ),
            )
        }

        // Discounts, then refunds, come right after the line they belong to.
        addDiscounts(item)
        // These refund rows are built the same way as in addRefunds: the reason is the subtitle
        // and the total is not negated.
        item.refunds?.forEach { refund ->
            val refundLabelId = refund.labelId ?: return@forEach
            val refundLineItemTotal = refund.toLineItemTotal() ?: return@forEach
            add(
                PriceLineItem(
                    stringsResourceManager.getStringResourceByKey(refundLabelId).orEmpty(),
                    refund.reason,
                    formatTotal(refundLineItemTotal),
                ),
            )
        }
    }

    fun map(
        quoteStatement: TripRenterStatement,
        tripDiscounts: TripDiscounts?,
    ): List<PriceLineItem> = mutableListOf<PriceLineItem>().apply {
        // A null lineItems list yields no statement rows; items without a label id are skipped,
        // and line item types other than the two handled add nothing.
        quoteStatement.lineItems?.forEach { item ->
            val labelId = item.labelId ?: return@forEach
            val descriptionLabelId = item.descriptionLabelId.orEmpty()
            when (item.lineItemType) {
                "GROUP_LINE_ITEM" -> {
                    // Group items are read from the total and single items from the subtotal; a
                    // null conversion skips the whole item, children included.
                    val lineItemTotal = item.totals?.toLineItemTotalUsingTotal() ?: return@forEach
                    addGroupChildren(labelId, descriptionLabelId, lineItemTotal, item)
                }

                "SINGLE_LINE_ITEM" -> {
                    val lineItemTotal = item.totals?.toLineItemTotalUsingSubtotal() ?: return@forEach
                    addSingleLineItem(labelId, descriptionLabelId, lineItemTotal, item)
                }
            }
        }

        // The trip-level promo row comes after every statement row. A missing promo code gives the
        // title "Promo code ()", and a null amount is formatted as "0", so the row still shows a
        // minus sign before the formatted zero.
        tripDiscounts?.let {
            add(
                PriceLineItem(
                    "Promo code (${tripDiscounts.promoCode.orEmpty()})",
                    null,
                    "-${
                        CurrencyFormatter.format(
                            tripDiscounts.currency,
                            tripDiscounts.amount ?: "0"
                        )
                    }",
                    isPromo = true,
                ),
            )
        }
    }
}
