/*
 * Wraps the abandonment sheet content as a BottomSheetContent, keeping both button callbacks and
 * passing them unchanged to the content composable each time RenderContent runs.
 */
package checkout.rpm.components

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent

class CheckoutAbandonmentBottomSheetDialog(
    private val continueButtonClicked: () -> Unit,
    private val closeButtonClicked: () -> Unit
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        CheckoutAbandonmentBottomSheetContent(
            continueButtonClicked = continueButtonClicked,
            closeButtonClicked = closeButtonClicked
        )
    }
}
