/*
 * Takes a search result and drops it; calling this changes nothing.
 */
package app.search

import com.raltatia.network.model.SearchResult

private object SearchScreenIgnoreSearchResult : (SearchResult) -> Unit {
    override fun invoke(result: SearchResult) = Unit
}
