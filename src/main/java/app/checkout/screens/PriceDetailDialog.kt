/*
 * Adapts the breakdown screen to BottomSheetContent: the constructor stores four inputs, and
 * RenderContent passes them unchanged to BreakdownScreen, where buttonClicked would otherwise be
 * optional.
 */
package app.checkout.screens

import androidx.compose.runtime.Composable
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem

class PriceDetailDialog(
    private val priceItems: List<PriceLineItem>?,
    private val totals: TripStatementTotals?,
    private val buttonClicked: () -> Unit,
    private val onFeeScheduleClick: () -> Unit,
) : BottomSheetContent {
    @Composable
    override fun RenderContent() {
        BreakdownScreen(priceItems, totals, buttonClicked, onFeeScheduleClick)
    }
}
