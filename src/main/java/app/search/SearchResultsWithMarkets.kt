/*
 * Pairs an optional list of search results with an optional list of markets.
 */
package app.search

import com.raltatia.api_getaround.model.Market
import com.raltatia.network.model.SearchResult

data class SearchResultsWithMarkets(
    val searchResults: List<SearchResult>?,
    val markets: List<Market>?,
)
