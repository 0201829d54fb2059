/*
 * Creates a trip through the repository and turns the result, plus any follow-up polling of that
 * trip, into a flow of CreateTripStatus values. createTrip makes the first call, then fetches the
 * trip by id once a second until handleNetworkResult reports a terminal state, and each handled
 * result also goes to the optional analytics tracker. handleNetworkResult both emits into the
 * collector and returns whether polling should stop, so its emitted value and its return value
 * must stay in step. Exceptions inside the flow are logged with the request's quote hash and
 * become a final UnknownError emission, and all work runs on the IO dispatcher.
 */
package checkout.usecase

import analytics.trackCreateTrip
import javax.inject.Inject
import app.crashreport.CrashReporter
import app.network2.NetworkResult
import app.repo2.CreateTripRepo
import app.common.CoroutineDispatchers
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.hasStatus
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_getaround.model.extensions.isUpcoming
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.core.analytics.FirebaseTracker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CreateTripUseCase @Inject constructor(
    private val createTripRepo: CreateTripRepo,
    private val dispatchers: CoroutineDispatchers,
    private val firebaseAnalyticsWrapper: FirebaseTracker?
) {
    companion object

    /**
     * Maps one network result to at most one emitted status and returns true when the result is
     * terminal or false when the trip is still being processed. Example: a Success whose trip has
     * status RENTER_TRIP_CHARGING emits Idle and returns false, so createTrip waits a second and
     * fetches the trip again.
     */
    private suspend fun FlowCollector<CreateTripStatus>.handleNetworkResult(
        result: NetworkResult<Trip>
    ): Boolean {
        when (result) {
            is NetworkResult.Success -> {
                val trip: Trip = result.value!!
                // Order matters: upcoming and active trips count as finished successes before any
                // intermediate status is checked, and a status matching no branch emits nothing
                // and returns false, which keeps the poll loop running.
                return when {
                    trip.isUpcoming() -> {
                        emit(CreateTripStatus.Success(trip))
                        true
                    }
                    trip.isActive() -> {
                        emit(CreateTripStatus.Success(trip))
                        true
                    }
                    // Intermediate statuses emit a progress value but return false so polling
                    // continues.
                    trip.hasStatus("RENTER_TRIP_VERIFYING_GOVERNMENT_ID") -> {
                        emit(CreateTripStatus.Loading)
                        false
                    }
                    trip.hasStatus("RENTER_TRIP_CHARGING") -> {
                        this.emit(CreateTripStatus.Idle)
                        false
                    }
                    // A failed trip is terminal; its error text fills both the error and message
                    // fields, and the trip itself is attached.
                    trip.hasStatus("RENTER_TRIP_FAILED") -> {
                        this.emit(
                            CreateTripStatus.ApiError(
                                errorId = trip.errorId,
                                error = trip.error,
                                message = trip.error,
                                trip = trip
                            )
                        )
                        true
                    }
                    else -> false
                }
            }
            // A Loading result is treated as terminal and reported as Cancelled.
            NetworkResult.Loading -> {
                emit(CreateTripStatus.Cancelled)
                return true
            }
            is NetworkResult.Error -> {
                val error = result.error
                // Only this error id is routed to OtherApiError; every other API error becomes
                // ApiError with no trip attached.
                if (error.error_id == "ERROR_CODE_TRIP_INVALID_START_TIME_ERROR") {
                    emit(
                        CreateTripStatus.OtherApiError(
                            errorId = error.error_id,
                            error = error.error,
                            message = error.message,
                        )
                    )
                } else {
                    this.emit(
                        CreateTripStatus.ApiError(
                            errorId = result.error.error_id,
                            error = result.error.error,
                            message = result.error.message
                        )
                    )
                }
                return true
            }
            is NetworkResult.AuthError -> {
                // Authentication failures end with Dismissed rather than an error status.
                this.emit(CreateTripStatus.Dismissed)
                return true
            }
            is NetworkResult.UnknownError -> {
                this.emit(CreateTripStatus.UnknownError(error = result.throwable))
                return true
            }
            else -> return false
        }
    }

    /**
     * Returns a cold flow: nothing is requested until it is collected, and each collection sends a
     * new create request.
     */
    suspend fun createTrip(request: CreateTripRequest): Flow<CreateTripStatus> {
        // Gotta poll until we're done.
        return flow {
            val response: NetworkResult<Trip> = createTripRepo.createTrip(request = request)
            var isComplete = handleNetworkResult(response)
            // Firebase tracking of the create trip result
            if (firebaseAnalyticsWrapper != null) {
                // The initial response is tracked with its completion flag before any polling
                // starts.
                firebaseAnalyticsWrapper.trackCreateTrip(request, response, isComplete)
            }
            // Polling happens only when creation succeeded but the trip is not yet terminal; a
            // non-terminal result of any other kind just ends the flow.
            if (!isComplete && response is NetworkResult.Success<Trip>) {
                val tripId = response.value!!.id!!

                // One second passes before the first fetch and between each later fetch.
                delay(1000L)

                var poll = createTripRepo.getTrip(
                    tripId = tripId,
                    fields = "id,status,error,error_id,policy_rules,includes_roadside_assistance,deprecated_rental_id,reservation{*},use,protection_plan_type,car{id,make,name,model,year,owner{name{*}},primary_photo},renter_statement{totals{*}}"
                )
                isComplete = handleNetworkResult(poll)

                // No attempt limit: the loop ends only when handleNetworkResult returns true or an
                // exception reaches catch. Each polled result is tracked before the completion
                // check, so the terminal result is tracked too.
                while (true) {
                    // Firebase tracking of the create trip result
                    if (firebaseAnalyticsWrapper != null) {
                        firebaseAnalyticsWrapper.trackCreateTrip(request, poll, isComplete)
                    }
                    if (isComplete) {
                        break
                    }

                    delay(1000L)

                    poll = createTripRepo.getTrip(
                        tripId = tripId,
                        fields = "id,status,error,error_id,policy_rules,includes_roadside_assistance,deprecated_rental_id,reservation{*},use,protection_plan_type,car{id,make,name,model,year,owner{name{*}},primary_photo},renter_statement{totals{*}}"
                    )
                    isComplete = handleNetworkResult(poll)
                }
            }
        }
            .catch { error ->
                CrashReporter.logMessage("quoteHash: ${request.quoteHash}")
                CrashReporter.logException(error)
                // The exception becomes a last emitted UnknownError instead of reaching the
                // collector.
                emit(CreateTripStatus.UnknownError(error))
            }
            .flowOn(dispatchers.io())
    }
}
