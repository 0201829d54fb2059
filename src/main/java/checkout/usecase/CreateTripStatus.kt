/*
 * Models the states of a trip-creation request. Idle and Loading are intermediate states. Each
 * Terminal subclass ends the flow with a created trip, an API error, a thrown error, or a cancel
 * or dismiss marker. terminalStatusOf suspends until the first Terminal value appears in a status
 * flow.
 */
package checkout.usecase

import com.raltatia.api_getaround.model.Trip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

sealed class CreateTripStatus {
    // Intermediate
    object Idle : CreateTripStatus()
    object Loading : CreateTripStatus()

    // Terminal
    sealed class Terminal : CreateTripStatus()
    data class Success(val trip: Trip) : Terminal()
    open class ApiError(
        val errorId: String?,
        val error: String?,
        val message: String?,
        val trip: Trip? = null,
    ) : Terminal()

    /**
     * It extends ApiError, so checks for ApiError also match this type.
     */
    class OtherApiError(
        errorId: String?,
        error: String?,
        message: String?,
        trip: Trip? = null,
    ) : ApiError(errorId, error, message, trip)

    data class UnknownError(val error: Throwable) : Terminal()

    object Cancelled: Terminal()

    object Dismissed : Terminal()

    companion object {
        /**
         * Collection stops at the first Terminal emitted. If the flow completes without one,
         * first() throws NoSuchElementException.
         */
        suspend fun Flow<CreateTripStatus>.terminalStatusOf(): Terminal {
            return filterIsInstance<CreateTripStatus.Terminal>().first()
        }
    }
}
