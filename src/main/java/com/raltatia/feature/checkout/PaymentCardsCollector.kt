package com.raltatia.feature.checkout

import app.events.AuthEvent
import app.network2.NetworkResult2
import com.raltatia.api_getaround.model.response.UserPaymentCardsResponse
import kotlinx.coroutines.flow.FlowCollector

class PaymentCardsCollector(
    private val model: CheckoutViewModel,
) : FlowCollector<AuthEvent> {
    
    override suspend fun emit(value: AuthEvent) {
        // Without a user id the event is ignored, and a failed fetch leaves the posted card list
        // unchanged.
        val userId = model.authState.userId ?: return
        val result: NetworkResult2<UserPaymentCardsResponse> = model.getPaymentCardsUseCase.getPaymentCards(userId)
        if (result is NetworkResult2.Success) {
            val cards = result.value.items
            model.paymentCardsLiveData.postValue(cards)
        }
    }
}
