/*
 * Fetches a user's saved payment cards from the payments repository, moving the call onto the IO
 * dispatcher so callers can invoke it from the main thread.
 */
package checkout.usecase

import app.network2.NetworkResult
import javax.inject.Inject
import app.repo2.UserPaymentsRepo
import com.raltatia.api_getaround.model.response.UserPaymentCardsResponse
import app.common.CoroutineDispatchers
import kotlinx.coroutines.withContext

class GetUserPaymentCardsUseCase @Inject constructor(
    private val userPaymentsRepo: UserPaymentsRepo,
    private val dispatchers: CoroutineDispatchers
) {

    suspend fun getPaymentCards(userId: String): NetworkResult<UserPaymentCardsResponse> = withContext(dispatchers.io()) {
        userPaymentsRepo.getPaymentCards(userId)
    }

}
