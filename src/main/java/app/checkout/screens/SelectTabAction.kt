/*
 * Selects the tab at a fixed index and reports it as viewed.
 */
package app.checkout.screens

import androidx.compose.runtime.MutableState

internal class SelectTabAction(private val tabs: List<TabEntry>, private val index: Int, private val events: CheckoutEvents, private val selectedTab: MutableState<TabEntry>) : () -> Unit {
    /**
     * The event fires after the write, so it reports the newly selected tab; an index outside tabs
     * throws.
     */
    override fun invoke() { selectedTab.value = tabs[index]; events.onCheckoutTabViewed.invoke(selectedTab.value.checkoutTab) }
}
