/*
 * Composable wrapper that forwards its stored view model, sheet content state and modal sheet
 * state to PermissionCheckingSearchScreen. The result-selection callback goes in as checkout and
 * the dismiss callback as navigateToPickLocation, so those events from that screen reach the
 * caller's handlers.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent
import androidx.compose.runtime.MutableState
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.screens.search.SearchViewModel
import com.raltatia.network.model.SearchResult
import androidx.compose.material.ModalBottomSheetState

private class SearchScreenSecondaryContent(
    private val viewModel: SearchViewModel,
    private val bottomSheetContent: MutableState<BottomSheetContent?>,
    private val sheetState: ModalBottomSheetState,
    private val onResultSelected: (SearchResult, BookingTimes?) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        PermissionCheckingSearchScreen(
            viewModel = viewModel,
            bottomSheetContent = bottomSheetContent,
            bottomSheetState = sheetState,
            checkout = onResultSelected,
            navigateToPickLocation = onDismiss,
        )
    }
}
