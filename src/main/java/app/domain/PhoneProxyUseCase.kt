/*
 * Looks up a proxy phone number for a reservation and returns a two-case result instead of the
 * repository's wider NetworkResult. getNumber runs the trip repository call on the IO dispatcher.
 * It then folds every NetworkResult variant into either Success, which holds the response, or
 * Error, which holds a message string.
 */
package app.domain

import app.network2.NetworkResult
import app.repo2.TripRepo
import app.common.CoroutineDispatchers
import com.raltatia.api_getaround.api.TripApi
import kotlinx.coroutines.withContext
import javax.inject.Inject

class PhoneProxyUseCase @Inject constructor(
    private val tripRepo: TripRepo,
    private val dispatchers: CoroutineDispatchers,
) {

    suspend fun getNumber(reservationId: String): PhoneProxyResult {
        return withContext(dispatchers.io()) {
            when (val phoneProxyResult = tripRepo.phoneProxyCoroutine(reservationId)) {
                is NetworkResult.Success -> {
                    // Assumes a successful result carries a non-null value; a null one throws here
                    // instead of becoming Error.
                    PhoneProxyResult.Success(phoneProxyResult.value!!)
                }
                is NetworkResult.Error -> {
                    PhoneProxyResult.Error(phoneProxyResult.error.message)
                }
                is NetworkResult.UnknownError -> {
                    PhoneProxyResult.Error("Unknown Error")
                }
                is NetworkResult.AuthError -> {
                    PhoneProxyResult.Error("Unauthorized")
                }
                // Loading has no payload, so it is matched by identity rather than type and mapped
                // to the fixed message "Network Error".
                NetworkResult.Loading -> {
                    PhoneProxyResult.Error("Network Error")
                }
            }
        }
    }

    sealed class PhoneProxyResult {
        data class Success(val response: TripApi.PhoneProxyResponse) : PhoneProxyResult()
        data class Error(val message: String) : PhoneProxyResult()
    }
}
