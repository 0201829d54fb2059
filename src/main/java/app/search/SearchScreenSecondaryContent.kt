package app.search

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent
import c1.t0_2
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.screens.search.SearchViewModel
import com.raltatia.network.model.SearchResult
import w0.u1_2

/**
 * Holds the arguments for PermissionCheckingSearchScreen and passes each one through unchanged
 * when invoked.
 */
private class SearchScreenSecondaryContent(
    private val viewModel: SearchViewModel,
    private val bottomSheetContent: t0_2<BottomSheetContent>,
    private val sheetState: u1_2,
    private val onResultSelected: (SearchResult, BookingTimes?) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        PermissionCheckingSearchScreen(
            viewModel = viewModel,
            bottomSheetContent = bottomSheetContent,
            sheetState = sheetState,
            onResultSelected = onResultSelected,
            onDismiss = onDismiss,
        )
    }
}
