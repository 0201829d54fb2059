/*
 * Drives the rebooking flow as a state machine: each state decides how to react to a
 * RebookingEvent and returns the next state. Events enter through onEvent, which hands them to
 * dispatch, and dispatch calls the one handler for that event type. Any handler a state does not
 * override returns the state unchanged. Side work such as fetching alternatives or booking runs
 * inside a block given to eventSender, and the events those blocks return are the ones other
 * states handle. The expected path is Loading, then Success, CarSelected, Init, and finally
 * Confirmed or CheckoutFailed.
 */
package com.raltatia.feature.rebooking

import checkout.usecase.CreateTripStatus
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.response.Rebooking
import com.raltatia.feature.rebooking.RebookingEvent.CarsLoadedFailureEvent
import com.raltatia.feature.rebooking.RebookingEvent.CarsLoadedSuccessEvent
import com.raltatia.feature.rebooking.RebookingEvent.CheckoutFailure
import com.raltatia.feature.rebooking.RebookingEvent.CheckoutSuccess
import com.raltatia.feature.rebooking.RebookingEvent.DismissEvent
import com.raltatia.feature.rebooking.RebookingEvent.InitEvent
import com.raltatia.feature.rebooking.RebookingEvent.ResetEvent
import com.raltatia.feature.rebooking.RebookingEvent.SelectCarEvent

sealed interface RebookingState {

    /**
     * This is the single entry point: routing and logging live in dispatch, so each state only
     * overrides the handlers for the events it accepts.
     */
    fun onEvent(event: RebookingEvent, rebookingContext: RebookingContext, eventSender: EventSender): RebookingState =
        dispatch(event, rebookingContext, eventSender)

    /**
     * This default, like every handler default below, returns this, so the event is ignored by any
     * state that does not override it.
     */
    fun onRetry(
        event: CarsLoadedFailureEvent,
        rebookingContext: RebookingContext,
        eventSender: EventSender
    ): RebookingState = this

    fun onCheckoutFailed(event: CheckoutFailure, rebookingContext: RebookingContext, eventSender: EventSender): RebookingState = this

    fun onInit(
        event: InitEvent,
        rebookingContext: RebookingContext,
        eventSender: EventSender
    ): RebookingState = this

    fun onStartCheckout(
        event: ResetEvent,
        rebookingContext: RebookingContext,
        eventSender: EventSender
    ): RebookingState = this

    fun onDismiss(
        event: DismissEvent,
        rebookingContext: RebookingContext,
        eventSender: EventSender
    ): RebookingState = this

    fun onLoaded(
        event: CarsLoadedSuccessEvent,
        rebookingContext: RebookingContext,
        eventSender: EventSender
    ): RebookingState = this

    fun onCarSelect(
        event: SelectCarEvent,
        rebookingContext: RebookingContext,
        eventSender: EventSender
    ): RebookingState = this

    fun onCheckoutSucceeded(event: CheckoutSuccess, rebookingContext: RebookingContext, eventSender: EventSender): RebookingState = this

    /**
     * Init waits for the booking result started by CarSelected.onStartCheckout; only a checkout
     * success or failure event moves it on.
     */
    object Init : RebookingState {
        override fun onCheckoutSucceeded(
            event: CheckoutSuccess,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): RebookingState {
            return Confirmed(event.trip)
        }

        override fun onCheckoutFailed(event: CheckoutFailure, rebookingContext: RebookingContext, eventSender: EventSender): RebookingState {
            return CheckoutFailed(event.message)
        }
    }

    /**
     * Loading is where an InitEvent triggers the fetch, and the outcome event of that fetch
     * decides between Success and Failure.
     */
    object Loading : RebookingState {
        override fun onInit(
            event: InitEvent,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): RebookingState {
            // The block turns the fetch result into an event instead of throwing, so any
            // exception, including one from building RebookingSuccessTrips, ends as
            // CarsLoadedFailureEvent with a possibly null message.
            eventSender.invoke {
                try {
                    val rebookingTrips = rebookingContext.rebookingRepo.fetchRebookingTrips(event.tripId)
                    CarsLoadedSuccessEvent(event.tripId, event.pickupIssue, RebookingSuccessTrips(rebookingTrips, rebookingContext.stringResolver))
                } catch (e: Exception) {
                    e.printStackTrace()
                    CarsLoadedFailureEvent(e.message)
                }
            }
            // The state stays in Loading until the event from the fetch arrives.
            return this
        }

        override fun onLoaded(
            event: CarsLoadedSuccessEvent,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): RebookingState = Success(event.tripId, event.pickupIssue, event.rebookingTrips)

        override fun onRetry(
            event: CarsLoadedFailureEvent,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): RebookingState = Failure(event.message)

    }

    /**
     * Success holds the fetched alternatives; selecting one carries tripId and pickupIssue forward
     * into CarSelected.
     */
    data class Success(
        val tripId: String,
        val pickupIssue: RebookingIssue,
        val rebookingTrips: RebookingSuccessTrips,
    ) : RebookingState {

        override fun onCarSelect(
            event: SelectCarEvent,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): CarSelected = CarSelected(tripId, pickupIssue, event.rebooking)
    }

    data class CarSelected(
        val tripId: String,
        val pickupIssue: RebookingIssue,
        val rebooking: Rebooking
    ) : RebookingState {

        /**
         * This starts the booking for the chosen quote's tripQuote and moves to Init at once,
         * before the booking outcome event is produced.
         */
        override fun onStartCheckout(
            event: ResetEvent,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): RebookingState {

            eventSender.invoke {
                val result = rebookingContext.booker.invoke(rebooking.tripQuote, tripId, pickupIssue)

                // Every CreateTripStatus branch maps to a checkout event; apart from ApiError, the
                // failure branches replace any detail with a fixed message.
                when(result) {
                    is CreateTripStatus.Success -> {
                        CheckoutSuccess(result.trip)
                    }
                    is CreateTripStatus.ApiError -> {
                        CheckoutFailure(result.error)
                    }
                    CreateTripStatus.Dismissed -> {
                        CheckoutFailure("auth error")
                    }
                    CreateTripStatus.Cancelled -> {
                        CheckoutFailure("network error")
                    }
                    is CreateTripStatus.UnknownError -> {
                        CheckoutFailure("unknown error")
                    }
                }
            }
            return Init
        }


        override fun onDismiss(
            event: DismissEvent,
            rebookingContext: RebookingContext,
            eventSender: EventSender
        ): RebookingState {
            // Dismissing goes back to Loading, which does nothing more until another InitEvent
            // starts a new fetch.
            return Loading
        }
    }

    /**
     * Confirmed, Failure and CheckoutFailed override no handler, so every later event leaves them
     * as they are.
     */
    data class Confirmed(val trip: Trip) : RebookingState

    data class Failure(val error: String?) : RebookingState

    data class CheckoutFailed(val message: String?): RebookingState
}
