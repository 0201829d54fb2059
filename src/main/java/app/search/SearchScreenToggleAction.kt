package app.search

import com.raltatia.composable.ui.screens.search.SearchViewModel
import kotlinx.coroutines.CoroutineScope
import w0.u1_2

private class SearchScreenToggleAction(
    private val viewModel: SearchViewModel,
    private val scope: CoroutineScope,
    private val sheetState: u1_2,
) : (Boolean) -> Unit {
    /**
     * The view model hears the new switch state before the bottom sheet is hidden.
     */
    override fun invoke(isChecked: Boolean) {
        viewModel.onRideshareSwitchChanged(isChecked)
        scope.hideBottomSheet(sheetState)
    }
}
