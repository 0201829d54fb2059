/*
 * Turns raw card details into a card token through the Stripe SDK, then registers that token with
 * the user's payment records and reports the outcome as a CreatePaymentResult. All work runs on
 * the IO dispatcher because the token call is synchronous. A missing user id returns Cancelled
 * before any Stripe call is made. The repository receives only the token id and the optional
 * description, never the card details.
 */
package com.raltatia.activity.account

import javax.inject.Inject
import android.content.Context
import api.keys.AppConfig
import app.network2.NetworkResult
import app.network2.UserSession
import app.repo2.UserPaymentsRepo
import com.stripe.android.Stripe
import com.stripe.android.exception.CardException
import com.stripe.android.model.CardParams
import app.common.CoroutineDispatchers
import kotlinx.coroutines.withContext

class AddPaymentUseCase @Inject constructor(
    private val context: Context,
    private val repo: UserPaymentsRepo,
    private val userProvider: UserSession,
    private val configs: AppConfig,
    private val dispatchers: CoroutineDispatchers
) {
    suspend fun createPayment(card: CardParams, description: String?): CreatePaymentResult =
        withContext(dispatchers.io()) {
            val userId = userProvider.userId ?: return@withContext CreatePaymentResult.Cancelled
            val stripe = Stripe(context, configs.getStripeKey())

            // CardException messages reach the caller, while any other exception or a null token
            // collapses to the generic "Unknown Error" text.
            val token = try {
                stripe.createCardTokenSynchronous(card)
            } catch (e: CardException) {
                return@withContext CreatePaymentResult.Error(e.message ?: "Unknown Error")
            } catch (e: Exception) {
                return@withContext CreatePaymentResult.Error("Unknown Error")
            } ?: return@withContext CreatePaymentResult.Error("Unknown Error")

            // Server-side failures keep their error_id as SwaggerError, and transport failures
            // carry the throwable's message.
            when (val result = repo.createPaymentCard(userId, token.id, description)) {
                is NetworkResult.Success -> CreatePaymentResult.Success
                is NetworkResult.AuthError -> CreatePaymentResult.Cancelled
                is NetworkResult.UnknownError -> CreatePaymentResult.Error(result.throwable.message ?: "Unknown Error")
                is NetworkResult.Error -> CreatePaymentResult.SwaggerError(result.error.error_id)
                NetworkResult.Loading -> CreatePaymentResult.Unauthorized
            }
        }

    sealed class CreatePaymentResult {
        object Success : CreatePaymentResult()
        data class SwaggerError(val errorId: String) : CreatePaymentResult()
        data class Error(val message: String) : CreatePaymentResult()
        object Cancelled : CreatePaymentResult()
        object Unauthorized : CreatePaymentResult()
    }
}
