/*
 * Opens the multi-day discount sheet through showContent, passing whether the booking times are
 * active; null booking times count as inactive, as does isActive() returning false.
 */
package app.search

import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.composable.model.search.BookingTimes
import app.search.MultiDayDiscountBottomDialog as MultiDayDiscountDialog

private class SearchScreenPermissionAction(
    private val showContent: (BottomSheetContent) -> Unit,
    private val bookingTimes: BookingTimes?,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        showContent(MultiDayDiscountDialog(bookingTimes?.isActive() == true, onDismiss))
    }
}
