/*
 * Draws the rebooking flow by mapping each RebookingState to a screen and crossfading whenever the
 * state changes. Loading and Success share a grey full-screen column under the help and back top
 * bar. Failure and CheckoutFailed both show the same failure screen with a call action, Init shows
 * an in-progress screen, and CarSelected draws nothing. Confirmed turns off back handling and
 * reports the trip once through a LaunchedEffect. All actions leave through callbacks, so the
 * caller owns every state change, while a no-connection dialog is layered on top of whichever
 * state is shown.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import app.autocomplete.GADialog
import com.raltatia.android.R
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.taltanix.MenuItemType
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.response.Rebooking
import com.raltatia.feature.rebooking.RebookingState
import com.raltatia.feature.rebooking.RebookingState.CarSelected
import com.raltatia.feature.rebooking.RebookingState.CheckoutFailed
import com.raltatia.feature.rebooking.RebookingState.Confirmed
import com.raltatia.feature.rebooking.RebookingState.Failure
import com.raltatia.feature.rebooking.RebookingState.Init
import com.raltatia.feature.rebooking.RebookingState.Loading
import com.raltatia.feature.rebooking.RebookingState.Success

@Composable
fun RebookingScreen(
    model: RebookingState,
    navController: NavHostController,
    onCarSelected: (Rebooking) -> Unit,
    onConfirmedShowTrip: (Trip) -> Unit,
    onConfirmedRebookingTrip: (Trip) -> Unit,
    helpBtnClicked: (MenuItemType) -> Unit,
    onBackBtnClicked: () -> Unit,
    callUsBtnClicked: () -> Unit,
    isConnected: Boolean?,
    onInternetConnectionErrorDialogDismiss: () -> Unit,
    helpMenuExpanded: Boolean = false,
) {
    // Crossfade compares states by equality, so only a different state value starts a fade; during
    // the animation, `it` may be the outgoing state rather than the current model.
    Crossfade(targetState = model, label = "state fade") {
        when (it) {
            is Loading -> {
                Column(
                    modifier = Modifier.background(Color(0xFFF5F5F5)).fillMaxSize()
                ) {
                    TopAppBarHelpMenu(
                        helpBtnClicked = helpBtnClicked,
                        onBackBtnClicked = onBackBtnClicked
                    )
                    RebookingLoadingScreen()
                }
            }

            is Failure -> {
                // Takes only the call action, with no back bar or retry.
                RebookingFailureScreen(callUsBtnClicked)
            }

            is Success -> {
                Column(modifier = Modifier
                    .background(Color(0xFFF5F5F5))
                    .fillMaxSize()) {
                    TopAppBarHelpMenu(
                        helpBtnClicked = helpBtnClicked,
                        onBackBtnClicked = onBackBtnClicked
                    )
                    // Only the trip list is passed down; the chosen car comes back through
                    // onCarSelected.
                    RebookingLoadedScreen(it.rebookingTrips, onCarSelected = onCarSelected)
                }
            }

            is CheckoutFailed -> {
                // A failed checkout deliberately shares the load-failure screen.
                RebookingFailureScreen(callUsBtnClicked)
            }

            is Confirmed -> {
                LaunchedEffect(it) {
                    // Back handling is turned off before the trip is reported, so the
                    // NavController no longer handles back presses from here on; nothing in this
                    // function turns it back on.
                    navController.enableOnBackPressed(false)
                    // This runs once per confirmed state, not on each recomposition.
                    onConfirmedRebookingTrip(it.trip)
                }
                RebookingConfirmedScreen {onConfirmedShowTrip(it.trip)}
            }

            is Init -> {
                Column(
                    modifier = Modifier.background(Color(0xFFF5F5F5)).fillMaxSize()
                ) {
                    RebookingInProgressScreen()
                }
            }

            is CarSelected -> Unit
        }

        // A null value, meaning connectivity is unknown, shows no dialog; only an explicit false
        // does, and the dialog then covers whichever state is drawn.
        if (isConnected == false) {
            GADialog(
                dialogState = GADialogState.create(
                    GADialogTemplate.errorDialogTemplate.copy(
                        title = R.string.owner_reservations_no_internet_connection_error_title,
                        message = R.string.owner_reservations_no_internet_connection_error_description,
                    )
                ).also { state ->
                    state.onDismiss = onInternetConnectionErrorDialogDismiss
                    // Confirm and dismiss both call the same handler, so either button closes the
                    // dialog in the same way.
                    state.onConfirm = { onInternetConnectionErrorDialogDismiss() }
                }
            )
        }
    }
}
