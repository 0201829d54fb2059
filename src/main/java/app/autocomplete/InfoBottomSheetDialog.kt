/*
 * Wraps the info sheet content as a BottomSheetContent, keeping the resource ids and callback
 * until RenderContent draws it.
 */
package app.autocomplete

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent

class InfoBottomSheetDialog(
    private val title: Int,
    private val body: Int,
    private val buttonClicked: () -> Unit
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        InfoBottomSheetContent(title, body, buttonClicked)
    }
}
