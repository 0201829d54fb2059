/*
 * Supplies fixed price breakdown values: one totals object returned through getStatementTotals and
 * a private list of line items for a reservation, a deposit and a promo code.
 */
package pricing

import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem

/**
 * Mock data for the price breakdown of a trip.
 */
class PriceBreakdown {
    /**
     * Kept in the companion so callers need no instance, and each call to getStatementTotals
     * returns the same object.
     */
    companion object {
        fun getStatementTotals(): TripStatementTotals {
            return statementTotals
        }

        /**
         * Prices are preformatted display strings, with the discount carrying its own minus sign;
         * the deposit entry sets hideItem and the promo entry sets isPromo.
         */
        private val lineItems = listOf(
            PriceLineItem(
                title = "Reservation",
                subtitle = "$84 x 2 days",
                price = "$140.00"
            ),
            PriceLineItem(
                title = "Security deposit",
                subtitle = "This vehicle requires a $250 security deposit. If there are no problems, we’ll refund it 7 days after your trip, according to our fee schedule.",
                price = "$30.00",
                hideItem = true
            ),
            PriceLineItem(
                title = "Promo code (GOGETTER2021)",
                subtitle = "Way to save!",
                price = "-$10.00",
                isPromo = true
            )
        )

        /**
         * Amounts are decimal strings, with the currency code held in its own field.
         */
        private val statementTotals = TripStatementTotals(
            currency = "USD",
            depositAmount = "0.00",
            includedServiceFeesTotal = "225.93",
            includedTaxesAndFeesTotal = "225.93"
        )
    }
}
