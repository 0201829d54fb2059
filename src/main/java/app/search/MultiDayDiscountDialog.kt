/*
 * Wraps MultiDayDiscountBottomSheet as a BottomSheetContent, passing the stored flag and callback
 * through unchanged when rendered.
 */
package app.search

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent

class MultiDayDiscountBottomDialog(
    private val longBooking: Boolean,
    private val onOkClicked: () -> Unit
) : BottomSheetContent {

    @Composable
    override fun RenderContent() {
        MultiDayDiscountBottomSheet(longBooking = longBooking, onOkClicked)
    }

}
