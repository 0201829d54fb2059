/*
 * Runs the rebooking flow: RebookingPresenter starts from Loading and folds each RebookingEvent
 * into a new RebookingState through onEvent. A RebookingContext supplies the repository, string
 * lookup and trip creation. Work that yields a further event goes to the eventSender, which the
 * view model launches and passes to take. rebook turns a quote into a CreateTripRequest and
 * reduces creation to one terminal status.
 */
package com.raltatia.feature.rebooking

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import checkout.usecase.CreateTripUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import molecule.MoleculeViewModel
import strings.sync.RemoteStringResources
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import checkout.usecase.CreateTripStatus
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import org.joda.time.DateTime
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RebookingViewModel(
    private val rebookingContext: RebookingContext,
) : MoleculeViewModel<RebookingEvent, RebookingState>() {
    /**
     * null means no network status has been set yet; outside code only reads the StateFlow, and
     * only setNetworkStatus writes it.
     */
    private val networkStatusFlow = MutableStateFlow<Boolean?>(null)
    private val networkStatusState: StateFlow<Boolean?> = networkStatusFlow.asStateFlow()
    fun getNetworkStatusFlow(): StateFlow<Boolean?> = networkStatusState

    /**
     * Each producer is launched in viewModelScope, so it keeps running across recompositions, and
     * the event it returns is passed to take.
     */
    @Composable
    override fun model(events: Flow<RebookingEvent>): RebookingState =
        RebookingPresenter(events, rebookingContext) { viewModelScope.launch { take(it()) } }

    /**
     * Hilt uses this constructor; it binds createTripUseCase into rebook, and string lookup
     * returns the key itself when the manager is absent or gives null.
     */
    @Inject constructor(
        rebookingRepo: RebookingRepository,
        stringsResourceManager: RemoteStringResources?,
        createTripUseCase: CreateTripUseCase
    ) :
        this(
            RebookingContext(
                rebookingRepo,
                { key, params -> stringsResourceManager?.getInterpolatedString(key, params) ?: key },
                { quotes, code, issue ->
                    rebook(
                        { createTripUseCase.createTrip(it) },
                        quotes,
                        code,
                        issue,
                    )
                },
            ),
        )

    fun setNetworkStatus(networkStatus: Boolean?) {
        networkStatusFlow.value = networkStatus
    }
}

@Composable
fun RebookingPresenter(
    inputEvents: Flow<RebookingEvent>,
    rebookingContext: RebookingContext,
    eventSender: ((
        suspend () -> RebookingEvent
    ) -> Unit),
): RebookingState {
    var state by remember { mutableStateOf<RebookingState>(RebookingState.Loading) }

    // Keyed on Unit so events are collected once; each replaces state with onEvent applied to the
    // current state.
    LaunchedEffect(Unit) {
        inputEvents.collect { event: RebookingEvent ->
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
    // All four fields must be present; if any is null no request is sent, so a quote without a
    // renter gives null here.
    val terminal = if (carId == null || startTime == null || endTime == null || renterId == null) {
        null
    } else {
        // Only the original trip id and pickup issue are added; plan, quote hash, promo code and use
        // stay null.
        val request = CreateTripRequest(
            carId = carId,
            startsAt = DateTime.parse(startTime),
            endsAt = DateTime.parse(endTime),
            renterId = renterId,
            protectionPlanType = null,
            quoteHash = null,
            promoCode = null,
            use = null,
            rebooked_from_trip_id = originalTripId,
            rebooking_reason = pickupIssue.serverValue,
        )
        // terminalStatusOf, brought into scope by with(CreateTripStatus), reduces the status flow
        // to its final value.
        with(CreateTripStatus) { tripCreator(request).terminalStatusOf() }
    }

    // An incomplete quote ends as an error status instead of a trip request
    return terminal ?: CreateTripStatus.UnknownError(IllegalArgumentException())
}
