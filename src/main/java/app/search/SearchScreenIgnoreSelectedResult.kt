/*
 * Discards any search result passed to it, returning Unit with no side effect.
 */
package app.search

import com.raltatia.network.model.SearchResult

private object SearchScreenIgnoreSelectedResult : (SearchResult) -> Unit {
    override fun invoke(result: SearchResult) = Unit
}
