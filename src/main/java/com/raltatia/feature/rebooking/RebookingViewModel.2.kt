package com.raltatia.feature.rebooking

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import checkout.usecase.CreateTripStatus
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import kotlinx.coroutines.flow.Flow
import org.joda.time.b_2.s0

@Composable
fun RebookingPresenter(
    inputEvents: Flow<RebookingEvent2>,
    rebookingContext: RebookingContext,
    eventSender: ((
        suspend () -> RebookingEvent2
    ) -> Unit),
): RebookingState {
    // Starts as Loading, and remember keeps the state across recompositions.
    var state by remember { mutableStateOf<RebookingState>(RebookingState.Loading) }

    // Keyed on Unit, so collection starts once and keeps the first inputEvents and
    // rebookingContext. Events are reduced one at a time, in arrival order.
    LaunchedEffect(Unit) {
        inputEvents.collect { event: RebookingEvent2 ->
            state = state.onEvent(event, rebookingContext, eventSender)
        }
    }

    return state
}

suspend fun rebook(
    tripCreator: suspend (request: CreateTripRequest) -> Flow<CreateTripStatus>,
    quote: TripQuotesResponse,
    originalTripId: String,
    pickupIssue: RebookingIssue,
): CreateTripStatus.Terminal {
    val carId = quote.car?.id
    val startTime = quote.startsAt
    val endTime = quote.endsAt
    val renterId = quote.renter?.id
    // If any of the four values is missing, no request is sent.
    val terminal = if (carId == null || startTime == null || endTime == null || renterId == null) {
        null
    } else {
        // Only the original trip id and pickup issue are added. Delivery, location and extras stay
        // null.
        val request = CreateTripRequest(
            car_id = carId,
            starts_at = s0(startTime),
            ends_at = s0(endTime),
            renter_id = renterId,
            extra_ids = null,
            origin_device = null,
            pick_up_location = null,
            return_location = null,
            delivery_location = null,
            delivery_distance = null,
            from_trip_id = originalTripId,
            pickup_issue = pickupIssue.serverValue,
        )
        // Suspends until the creation flow gives a terminal status.
        CreateTripStatus.awaitTerminal(tripCreator(request))
    }

    // An incomplete quote ends as an error status instead of a trip request
    return terminal ?: CreateTripStatus.UnknownError(IllegalArgumentException())
}
