/*
 * Rideshare switch handler: forwards the new checked state to the view model synchronously, then
 * launches a coroutine in the given scope that hides the modal sheet.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import com.raltatia.composable.ui.screens.search.SearchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState

private class SearchScreenToggleAction(
    private val viewModel: SearchViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        viewModel.onRideshareSwitchChanged(isChecked)
        scope.launch { sheetState.hide() }
    }
}
