/*
 * Implements the shared routing behind RebookingState.onEvent, so each per-state handler only ever
 * receives events of its own type.
 */
package com.raltatia.feature.rebooking

import com.raltatia.feature.rebooking.RebookingEvent.CarsLoadedFailureEvent
import com.raltatia.feature.rebooking.RebookingEvent.CarsLoadedSuccessEvent
import com.raltatia.feature.rebooking.RebookingEvent.CheckoutFailure
import com.raltatia.feature.rebooking.RebookingEvent.CheckoutSuccess
import com.raltatia.feature.rebooking.RebookingEvent.DismissEvent
import com.raltatia.feature.rebooking.RebookingEvent.InitEvent
import com.raltatia.feature.rebooking.RebookingEvent.ResetEvent
import com.raltatia.feature.rebooking.RebookingEvent.SelectCarEvent
import logging.AppLogger

// Routes the event to its handler and logs the resulting transition.
internal fun RebookingState.dispatch(
    event: RebookingEvent,
    rebookingContext: RebookingContext,
    eventSender: EventSender
): RebookingState {
    // This logs the state and event before the handler runs, so an exception inside a handler
    // still leaves this line in the log.
    AppLogger.log("${this::class.simpleName} -- [${event::class.simpleName}] ...")
    // The when has no else branch, so a new RebookingEvent subtype will not compile until it is
    // routed here.
    val newState: RebookingState = when (event) {
        is InitEvent -> onInit(event, rebookingContext, eventSender)
        is CheckoutFailure -> onCheckoutFailed(event, rebookingContext, eventSender)
        is CarsLoadedSuccessEvent -> onLoaded(event, rebookingContext, eventSender)
        is CarsLoadedFailureEvent -> onRetry(event, rebookingContext, eventSender)
        is SelectCarEvent -> onCarSelect(event, rebookingContext, eventSender)
        is ResetEvent -> onStartCheckout(event, rebookingContext, eventSender)
        is CheckoutSuccess -> onCheckoutSucceeded(event, rebookingContext, eventSender)
        is DismissEvent -> onDismiss(event, rebookingContext, eventSender)
    }

    AppLogger.log("${this::class.simpleName} -- [${event::class.simpleName}] --> :  ${newState::class.simpleName}")
    // Data class states compare by value and objects by identity, so a handler that returns this
    // or an equal copy is logged as unhandled. Loading.onInit is one such case: it starts a fetch
    // yet returns itself.
    if (newState == this) {
        AppLogger.log("UNHANDLED!!!")
    }

    return newState
}
