/*
 * Reports whether any search result's postcode resolves, through findByPostcode, to a market whose
 * abbreviation is listed as anti-theft.
 */
package app.search

import com.raltatia.api_getaround.model.Market
import com.raltatia.api_getaround.model.findByPostcode
import com.raltatia.network.model.SearchResult

fun containsAntiTheftMarket(
    searchResults: List<SearchResult>?,
    markets: List<Market>?,
    antiTheftMarkets: List<String>
): Boolean {
    // Null or empty results give false. So does a missing market, because a null abbreviation
    // never matches a List<String>.
    return searchResults?.any { searchResult ->
        val market =
            markets?.findByPostcode(searchResult.postcode)
        antiTheftMarkets.contains(market?.abbreviation)
    } ?: false
}
