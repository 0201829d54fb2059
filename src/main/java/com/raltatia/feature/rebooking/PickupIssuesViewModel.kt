/*
 * Turns a stream of pickup-issue events into a PickupIssuesModel through a Compose presenter
 * hosted by a MoleculeViewModel. Each event is passed to the current state's handle, and customer
 * support is opened when the state moves into TripTooShort.
 */
package com.raltatia.feature.rebooking

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import molecule.MoleculeViewModel
import support.ujet.CustomerSupportManager
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import support.ujet.SupportInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PickupIssuesViewModel @Inject constructor(csm: CustomerSupportManager) : MoleculeViewModel<PickupIssuesEvent, PickupIssuesModel>() {
    private val issueStore = csm

    @Composable
    override fun model(events: Flow<PickupIssuesEvent>): PickupIssuesModel = PickupIssuesPresenter(events, issueStore)
}

@Composable
fun PickupIssuesPresenter(
  inputEvents: Flow<PickupIssuesEvent>,
  csm: CustomerSupportManager,
): PickupIssuesModel {
  // Start in idle state
  var state by remember {
    mutableStateOf<PickupIssuesModel>(PickupIssuesModel.Idle)
  }

  // Keyed on Unit, so collection starts once and runs for the life of the composition, with every
  // event updating the same state.
  LaunchedEffect(Unit) {
    inputEvents.collect { event ->
      val previous = state
      // The old state is kept so the check below can tell a fresh move into TripTooShort from
      // staying there, which would reopen support.
      state = state.handle(event)
      // A trip that is too short for rebooking is handed over to customer support.
      (state as? PickupIssuesModel.TripTooShort)?.takeIf { previous !is PickupIssuesModel.TripTooShort }?.let {
        // Runs only when the state enters TripTooShort.
        csm.openSupport(SupportInfo(false, true, it.trip))
      }
    }
  }

  return state
}
