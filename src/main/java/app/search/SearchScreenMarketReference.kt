/*
 * Passes each market it receives straight to the view model's setMarket, with no other state or
 * logic.
 */
package app.search

import com.raltatia.api_getaround.model.Market
import com.raltatia.composable.ui.screens.search.SearchViewModel

private class SearchScreenMarketReference(
    private val viewModel: SearchViewModel,
) : (Market) -> Unit {
    override fun invoke(market: Market) {
        viewModel.setMarket(market)
    }
}
