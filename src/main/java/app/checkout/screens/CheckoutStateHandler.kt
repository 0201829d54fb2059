package app.checkout.screens

import androidx.compose.runtime.MutableState
import app.checkout.model.NavigationEvent
import app.ui.bottomsheet.BottomSheetContent
import checkout.rpm.components.CheckoutAbandonmentBottomSheetDialog
import com.raltatia.feature.checkout.CheckoutViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import w0.u1_2

/**
 * With a non-null abandonment state only the abandonment sheet is shown; Refresh is sent only when
 * abandonment is null.
 */
private class CheckoutStateHandler(
    private val abandonment: CheckoutViewModel.AbandonmentState?,
    private val onNavigationEvent: (NavigationEvent) -> Unit,
    private val scope: CoroutineScope,
    private val sheetState: u1_2,
    private val sheetContent: MutableState<BottomSheetContent>
) {

    operator fun invoke() {
        if (abandonment != null) {
            showSheetContent(
                sheetContent, scope, sheetState,
                content = CheckoutAbandonmentBottomSheetDialog(
                    onNavigationIconClickAction = app.checkout.screens.NavigationIconClickAction(),
                    onLeaveClickAction = { scope.launch { app.checkout.screens.NavigationIconCoroutine() } }
                )
            )
        } else {
            onNavigationEvent(NavigationEvent.Refresh)
        }
    }
}
