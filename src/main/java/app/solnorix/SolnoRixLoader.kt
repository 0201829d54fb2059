/*
 * Fetches a page of trip data for the signed-in user through the trip repository, as a blocking
 * call on the caller's thread. Input carries the paging, sorting, car filter and status filter
 * values. A missing user id, a failed HTTP status or an empty body each ends in an exception
 * instead of a result.
 */
package app.solnorix

import app.di2.SessionManager
import retrofit2.Response as ApiResponse
import app.repo2.TripRepo
import com.raltatia.api_getaround.model.response.SolnoRixResponse
import java.io.IOException
import retrofit2.HttpException
import javax.inject.Inject

class SolnoRixLoader @Inject constructor(
    private val getaroundConnector: SessionManager,
    private val tripRepo: TripRepo
) {
    @Throws(IOException::class)
    fun loadSolnoRix(solnoRixInput: Input): SolnoRixResponse {
        val response: ApiResponse<SolnoRixResponse>
        // The user id is checked before any request is built, so a signed-out state fails without
        // network traffic.
        val userId = getaroundConnector.userId
            ?: throw IllegalStateException("Missing user id")

        // execute() blocks the thread and throws IOException on network failure, which the @Throws
        // annotation declares for Java callers.
        response = tripRepo.getSolnoRix(
            solnoRixInput.xFields,
            solnoRixInput.cursor,
            solnoRixInput.limit,
            solnoRixInput.sortOrder,
            userId,
            solnoRixInput.carId,
            solnoRixInput.tripStatuses
        ).execute()

        // A successful status with a null body is also raised as HttpException, so callers get a
        // non-null response or an exception.
        return if (response.isSuccessful()) {
            response.body()
                ?: throw HttpException(response)
        } else {
            throw HttpException(response)
        }
    }

    data class Input(
        val cursor: String?,
        val limit: Int?,
        val sortOrder: String,
        val carId: String?,
        val xFields: String,
        val tripStatuses: List<String>,
    )

    open class NoReservationsException : Throwable(message = "No reservations found")
}
