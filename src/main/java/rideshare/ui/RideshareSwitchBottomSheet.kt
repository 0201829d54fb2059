/*
 * Adapts the switch sheet content to the bottom-sheet interface. It reads the selection from a
 * `State` on each render, so the latest value is used.
 */
package rideshare.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.bottomsheet.BottomSheetContent

class RideshareSwitchBottomSheet(
    private val rideshareSelected: State<Boolean>,
    private val onOkClicked: (Boolean) -> Unit,
    private val onCloseClicked: () -> Unit
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        // The close callback is passed in as the content's cancel action.
        RideshareSwitchBottomSheetContent(rideshareSelected.value, onOkClicked, onCloseClicked)
    }
}
