/*
 * Accepts a search result and its index, and does nothing with either.
 */
package app.search

import com.raltatia.network.model.SearchResult

private object SearchScreenIgnoreIndexedResult : (SearchResult, Int) -> Unit {
    override fun invoke(
        result: SearchResult,
        index: Int,
    ) = Unit
}
