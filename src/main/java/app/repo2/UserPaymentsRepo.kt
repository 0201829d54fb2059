/*
 * Fetches and creates the user's payment cards through UserPaymentCardsApi. Each call runs inside
 * coroutineApiCall, so callers get a NetworkResult instead of a raw response. A successful card
 * fetch also writes the returned list into the cached user held by UserSession.
 */
package app.repo2

import api.ApiServices
import app.network2.NetworkResult
import app.network2.UserSession
import app.network2.coroutineApiCall
import com.raltatia.api_getaround.api.UserPaymentCardsApi
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.request.UserPaymentCreateRequest
import com.raltatia.api_getaround.model.response.UserPaymentCardsResponse
import javax.inject.Inject

class UserPaymentsRepo @Inject constructor(
    private val retrofitProvider: ApiServices,
    private val userProvider: UserSession,
) {
    /**
     * This is built once per repository from the Swagger Retrofit service and is shared by both
     * methods.
     */
    private val api = retrofitProvider.swaggerService.create(UserPaymentCardsApi::class.java)

    suspend fun createPaymentCard(
        token: String?,
        cardNumber: String?,
        expiry: String?,
    ): NetworkResult<UserPaymentCard> =
        coroutineApiCall {
            // A null token is sent as an empty string for userId, and a null card number also
            // becomes empty, but expiry is passed through as given, null included.
            api.create(
                userId = token.orEmpty(),
                request = UserPaymentCreateRequest(
                    cardNumber.orEmpty(),
                    expiry,
                ),
            )
        }

    suspend fun getPaymentCards(
        token: String?,
    ): NetworkResult<UserPaymentCardsResponse> =
        coroutineApiCall { api.getPaymentCards(userId = token.orEmpty()) }
            .apply {
                // apply returns the same result it received, so callers see the unchanged
                // NetworkResult. Only a Success updates the cache, and any other result leaves the
                // session as it was.
                if (this is NetworkResult.Success<UserPaymentCardsResponse>) {
                    // Keep the cached user's payment cards in sync with the fetched list
                    val user: User? = userProvider.user
                    // If the session holds no user, this passes null to setUser. If the body is
                    // null, paymentCards is set to null instead of keeping the old list.
                    userProvider.setUser(user?.copy(paymentCards = value?.items))
                }
            }
}
