/*
 * Pairs each checkout tab with its position: one list puts Payment before Car detail, the other
 * Availability before Car detail.
 */
package app.checkout.screens

class TabEntry(val checkoutTab: CheckoutTab, val ordinal: Int) {
    companion object {
        val paymentTabs = listOf(
            TabEntry(CheckoutTab.PAYMENT, 0),
            TabEntry(CheckoutTab.CAR_DETAIL, 1)
        )

        val availabilityTabs = listOf(
            TabEntry(CheckoutTab.AVAILABILITY, 0),
            TabEntry(CheckoutTab.CAR_DETAIL, 1)
        )
    }
}
