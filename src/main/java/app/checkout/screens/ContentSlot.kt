/*
 * Shows the sheet content held in shared state, or empty text when none is set.
 */
package app.checkout.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import app.ui.bottomsheet.BottomSheetContent

internal class ContentSlot(private val bottomSheetContent: MutableState<BottomSheetContent?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (bottomSheetContent.value != null) {
            // The ?. remains because value is read again, and a State property cannot be
            // smart-cast.
            bottomSheetContent.value?.RenderContent()
        } else {
            // Empty placeholder while no sheet content is set
            Text("")
        }
    }
}
