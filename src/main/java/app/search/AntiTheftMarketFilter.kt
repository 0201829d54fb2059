/*
 * Wraps containsAntiTheftMarket as a predicate over SearchResultsWithMarkets, with the anti-theft
 * abbreviations fixed when the filter is constructed.
 */
package app.search

class AntiTheftMarketFilter(private val antiTheftMarkets: List<String>) :
    (SearchResultsWithMarkets) -> Boolean {

    override fun invoke(searchResultsWithMarkets: SearchResultsWithMarkets): Boolean =
        containsAntiTheftMarket(
            searchResultsWithMarkets.searchResults,
            searchResultsWithMarkets.markets,
            antiTheftMarkets
        )
}
