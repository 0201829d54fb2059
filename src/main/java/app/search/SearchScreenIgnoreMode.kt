/*
 * Click type handler that discards its argument; invoking it has no effect.
 */
package app.search

import com.raltatia.composable.ui.screens.search.SearchViewModel

private object SearchScreenIgnoreMode : (SearchViewModel.ClickType) -> Unit {
    override fun invoke(mode: SearchViewModel.ClickType) = Unit
}
