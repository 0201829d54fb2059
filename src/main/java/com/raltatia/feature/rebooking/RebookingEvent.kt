package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.response.Rebooking

sealed interface RebookingEvent {
  data class InitEvent(val tripId: String, val pickupIssue: RebookingIssue) : RebookingEvent
  /**
   * Carries the trip id and issue together with the loaded trips.
   */
  data class CarsLoadedSuccessEvent(val tripId: String, val pickupIssue: RebookingIssue, val rebookingTrips: RebookingSuccessTrips) : RebookingEvent
  /**
   * The message defaults to "Unknown Error" only when omitted; callers can still pass null.
   */
  data class CarsLoadedFailureEvent(val message: String? = "Unknown Error") : RebookingEvent
  data class SelectCarEvent(val rebooking: Rebooking) : RebookingEvent
  data class CheckoutFailure(val message: String? = "Unknown Error") : RebookingEvent
  data class CheckoutSuccess(val trip: Trip) : RebookingEvent
  object ResetEvent : RebookingEvent
  object DismissEvent : RebookingEvent
}

/**
 * Hands a suspending producer of the next event to the view model, which runs it and takes the
 * event it returns.
 */
typealias EventSender = (suspend () -> RebookingEvent) -> Unit
