/*
 * Search result handler that ignores its argument and just returns Unit.
 */
package app.search

import com.raltatia.network.model.SearchResult

private object SearchScreenIgnoreResult : (SearchResult) -> Unit {
    override fun invoke(result: SearchResult) = Unit
}
