/*
 * Converts a trip-quote network response into a checkout-level result that callers can switch
 * over, splitting API errors by error id so that an invalid start time gets its own subclass.
 */
package checkout.usecase

import app.network2.NetworkResult
import com.raltatia.api_getaround.model.response.TripQuotesResponse

/**
 * Outcome of a quote request. map turns every NetworkResult case into exactly one of these.
 */
sealed class TripQuoteResult {

    object Loading : TripQuoteResult()
    object Empty : TripQuoteResult()
    /**
     * Open so InvalidStartTimeError can extend it; a when branch on ApiError also matches that
     * subclass, so callers must test InvalidStartTimeError first to tell the two apart.
     */
    open class ApiError(val errorId: String?, val error: String?, val message: String?) :
        TripQuoteResult()

    class InvalidStartTimeError(errorId: String?, error: String?, message: String?) :
        ApiError(errorId, error, message)

    data class Success(val value: TripQuotesResponse) : TripQuoteResult()
    /**
     * Carries only the throwable's message, which may be null.
     */
    data class UnknownError(val error: String?) : TripQuoteResult()

    companion object {
        fun map(response: NetworkResult<TripQuotesResponse>): TripQuoteResult {
            return when (response) {
                NetworkResult.Loading -> Empty
                is NetworkResult.Success -> Success(response.value!!)
                is NetworkResult.Error -> {
                    // Exact string match on error_id; any other id, including null, falls through
                    // to the generic ApiError.
                    if (response.error.error_id == "ERROR_CODE_TRIP_INVALID_START_TIME_ERROR") {
                        InvalidStartTimeError(
                            response.error.error_id,
                            response.error.error,
                            response.error.message
                        )
                    } else {
                        ApiError(
                            response.error.error_id,
                            response.error.error,
                            response.error.message
                        )
                    }
                }
                is NetworkResult.AuthError -> Loading
                is NetworkResult.UnknownError ->
                    UnknownError(
                        response.throwable.message
                    )
            }
        }
    }
}
