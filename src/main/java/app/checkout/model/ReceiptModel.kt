/*
 * Builds the checkout receipt. The price lines come wholly from PriceLineItemMapper. A separate
 * highlighted security deposit line is added only when the statement has a deposit charge,
 * formatted as markup with a fixed icon.
 */
package app.checkout.model

import androidx.annotation.RestrictTo
import androidx.compose.runtime.Stable
import app.carcard.IconResources
import app.common.CurrencyFormatter
import checkout.PriceLineItemMapper
import com.raltatia.api_getaround.model.TripDiscounts
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem
import highlight.HighlightTextModel
import strings.sync.RemoteStringResources

@Stable
@RestrictTo(RestrictTo.Scope.LIBRARY)
data class ReceiptModel(
    internal val priceLineItems: List<PriceLineItem>,
    internal val securityDepositItem: HighlightTextModel?,
) {
    companion object {
        fun buildReceipt(
            statement: TripRenterStatement,
            tripDiscounts: TripDiscounts? = null,
            receiptCreator: PriceLineItemMapper,
            appStringsResourceManager: RemoteStringResources
        ): ReceiptModel {
            val priceLineItems = receiptCreator.map(statement, tripDiscounts)
            var securityDepositItem: HighlightTextModel? = null
            // Only the first matching line item is used. If lineItems is null or nothing matches,
            // securityDepositItem stays null.
            val securityDeposit = statement.lineItems?.firstOrNull { it.category == "DEPOSIT_SECURITY_CHARGE" }
            if (securityDeposit != null) {
                // Changes only the exact word "Security" to lowercase, then adds a closing </b>
                // after every "deposit" in any case and writes the word back in lowercase. For
                // example, "Security Deposit hold" becomes "security deposit</b> hold".
                val securityDepositText =
                    (securityDeposit.descriptionLabelId?.let { appStringsResourceManager.getStringResourceByKey(it, true) } ?: "")
                        .replace("Security", "security")
                        .replace("deposit", "deposit</b>", ignoreCase = true)
                val securityDepositAmount =
                    securityDeposit.totals?.total?.let { CurrencyFormatter.format(securityDeposit.totals?.currency, it) }
                // The opening <b> plus the amount make the bold run span from the amount through
                // the word deposit.
                securityDepositItem =
                    HighlightTextModel("<b>$securityDepositAmount $securityDepositText", IconResources.securityDepositIcon)
            }
            return ReceiptModel(priceLineItems = priceLineItems, securityDepositItem = securityDepositItem)
        }
    }
}
