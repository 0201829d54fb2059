/*
 * Reloads the user's payment cards each time any AuthEvent arrives, whatever its type, and posts
 * the resulting list to the model.
 */
package com.raltatia.feature.checkout

import app.events.AuthEvent
import app.network2.NetworkResult
import com.raltatia.api_getaround.model.response.UserPaymentCardsResponse
import kotlinx.coroutines.flow.FlowCollector

class PaymentCardsCollector(
    private val model: CheckoutViewModel,
) : FlowCollector<AuthEvent> {
    
    override suspend fun emit(value: AuthEvent) {
        // With no user id the event is ignored and no request is made.
        val userId = model.userProvider.userId ?: return
        // The fetch runs once per event, so repeated events trigger repeated fetches.
        val result: NetworkResult<UserPaymentCardsResponse> = model.userPaymentCardsUseCase.getPaymentCards(userId)
        // On a non-success result the previously posted cards stay unchanged.
        if (result is NetworkResult.Success) {
            val cards = result.value!!.items
            model.paymentCards.postValue(cards)
        }
    }
}
