package app.ui.bottomsheet

import androidx.compose.runtime.Composable
import c1.t0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import w0.u1_2
import w0.v1_2

interface BottomSheetContent {
    @Composable
    fun RenderContent()

    fun show(
        scope: CoroutineScope,
        state: u1_2,
        sheetContent: t0_2<BottomSheetContent?>
    ) {
        // The content is set before the launch, so the sheet already holds this content while the
        // expansion runs in scope.
        sheetContent.value = this

        scope.launch {
            // Animate the sheet to its expanded state
            state.j(v1_2.Expanded)
        }
    }
}
