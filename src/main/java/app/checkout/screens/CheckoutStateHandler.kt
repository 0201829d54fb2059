/*
 * Decides what leaving checkout does: if an abandonment value is present it shows a bottom-sheet
 * dialog, otherwise it emits a Refresh navigation event. The instance is called like a function,
 * and it holds the scope, sheet state and sheet content the dialog needs. OptIn is required
 * because ModalBottomSheetState is an experimental Material API.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.checkout.screens

import androidx.compose.runtime.MutableState
import app.checkout.model.NavigationEvent
import app.ui.bottomsheet.BottomSheetContent
import checkout.rpm.components.CheckoutAbandonmentBottomSheetDialog
import com.raltatia.feature.checkout.CheckoutViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState

private class CheckoutStateHandler(
    private val abandonment: Any?,
    private val onNavigationEvent: (NavigationEvent) -> Unit,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val sheetContent: MutableState<BottomSheetContent?>
) {

    operator fun invoke() {
        if (abandonment != null) {
            // Closing only hides the sheet, launched in scope because hide() suspends; continuing
            // hands the same event callback to NavigationIconClickAction.
            CheckoutAbandonmentBottomSheetDialog(
                continueButtonClicked = app.checkout.screens.NavigationIconClickAction(onNavigationEvent),
                closeButtonClicked = { scope.launch { sheetState.hide() } }
            ).show(scope, sheetState, sheetContent)
        } else {
            onNavigationEvent(NavigationEvent.Refresh)
        }
    }
}
