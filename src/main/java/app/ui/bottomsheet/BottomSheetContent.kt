/*
 * Contract for content shown in a Compose modal bottom sheet. Implementers draw themselves in
 * RenderContent. show first places the instance into the shared content state and then expands the
 * sheet.
 */
package app.ui.bottomsheet

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

interface BottomSheetContent {
    @Composable
    fun RenderContent()

    @OptIn(ExperimentalMaterialApi::class)
    fun show(
        scope: CoroutineScope,
        state: ModalBottomSheetState,
        sheetContent: MutableState<BottomSheetContent?>
    ) {
        // The content is set before the animation starts, so the sheet already has something to
        // render as it opens.
        sheetContent.value = this

        // state.show() suspends while it animates, so it must run in a coroutine launched from the
        // given scope.
        scope.launch {
            // Animate the sheet to its expanded state
            state.show()
        }
    }
}
