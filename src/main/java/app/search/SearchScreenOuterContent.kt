/*
 * Composable that draws up to three search-screen controls, each gated by a State<Boolean> read
 * during composition, so Compose recomposes it when those states change. The list/map switch
 * reports clicks to the view model as MAP_LIST_PILL, while the rideshare switch and the
 * search-this-area button forward to the supplied callbacks.
 */
package app.search

import androidx.compose.runtime.Composable
import app.search.list.ListMapSwitch
import app.ui.bottomsheet.BottomSheetContent
import androidx.compose.runtime.State
import com.raltatia.composable.ui.screens.search.SearchViewModel
import rideshare.ui.Switch

private class SearchScreenOuterContent(
    private val mapMode: State<Boolean>,
    private val showListMapSwitch: State<Boolean>,
    private val showRideshareSwitch: State<Boolean>,
    private val rideshareEnabled: State<Boolean>,
    private val onRideshareClick: () -> Unit,
    private val showSearchThisArea: State<Boolean>,
    private val searchThisAreaLoading: State<Boolean>,
    private val onSearchThisAreaClick: () -> Unit,
    private val onBottomSheetChanged: (BottomSheetContent) -> Unit,
    private val onDismiss: () -> Unit,
    private val viewModel: SearchViewModel,
) {
    @Composable
    operator fun invoke() {
        if (showListMapSwitch.value) {
            ListMapSwitch(mapMode.value) {
                viewModel.onClick(SearchViewModel.ClickType.MAP_LIST_PILL)
            }
        }
        // The rideshare switch is composed whenever its flag is set; map mode only flips its show
        // argument, unlike the area button below, which is left out entirely.
        if (showRideshareSwitch.value) {
            Switch(
                checked = rideshareEnabled.value,
                show = !mapMode.value,
                onClick = onRideshareClick
            )
        }
        // Shown while the area search is either offered or loading, but never in map mode; e.g.
        // show false, loading true, mapMode false still composes it with isLoading true.
        if ((showSearchThisArea.value || searchThisAreaLoading.value) && !mapMode.value) {
            SearchThisArea(
                isLoading = searchThisAreaLoading.value,
                onClick = onSearchThisAreaClick,
            )
        }
    }
}
