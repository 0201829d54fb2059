package com.raltatia.feature.rebooking

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.Flow
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

@Composable
fun PickupIssuesPresenter(
  inputEvents: Flow<RebookingEvent>,
  csm: CustomerSupportManager,
): PickupIssuesModel {
  // Start in idle state
  var state by remember {
    mutableStateOf<PickupIssuesModel>(PickupIssuesModel.Idle)
  }

  // Keyed on Unit, so collection starts once and is not restarted if inputEvents or csm change.
  LaunchedEffect(Unit) {
    inputEvents.collect { event ->
      state = state.handle(event)
      // A trip that is too short for rebooking is handed over to customer support.
      (state as? PickupIssuesModel.TripTooShort)?.let {
        // Runs after every event that leaves the state as TripTooShort, not only on entering it.
        csm.startSupport(SupportInfo(false, true, it.trip))
      }
    }
  }

  return state
}
