/*
 * Adds a card as a payment method and reports progress to the screen as PaymentState events.
 * createPayment runs in viewModelScope: it first emits Adding, then turns the use case result into
 * an Error, Collect or a logout. Events go through a buffered channel exposed as a flow, so each
 * event reaches a single collector, and events sent while nobody collects wait in the buffer.
 */
package com.raltatia.activity.account

import javax.inject.Inject
import com.stripe.android.model.CardParams

import strings.sync.RemoteStringResources

import app.network.LogoutProvider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AddPaymentViewModel @Inject constructor(
    private val addPaymentUseCase: AddPaymentUseCase,
    private val appStringsResourceManager: RemoteStringResources,
    private val logoutProvider: LogoutProvider
) : ViewModel() {

    private val eventChannel = Channel<PaymentState>(Channel.BUFFERED)
    val events: Flow<PaymentState> = eventChannel.receiveAsFlow()

    fun createPayment(stripeCard: CardParams, token: String?) = viewModelScope.launch {
        eventChannel.send(PaymentState.Adding)
        val result = addPaymentUseCase.createPayment(stripeCard, token)
        when (result) {
            is AddPaymentUseCase.CreatePaymentResult.SwaggerError -> {
                val errorId = result.errorId
                // A SwaggerError carries a key into the remote strings, and a fixed fallback text
                // is shown when that key has no string.
                eventChannel.send(PaymentState.Error(appStringsResourceManager.getStringResourceByKey(errorId) ?: "Unknown Error"))
            }
            is AddPaymentUseCase.CreatePaymentResult.Error -> {
                eventChannel.send(PaymentState.Error(result.message))
            }
            is AddPaymentUseCase.CreatePaymentResult.Cancelled -> {
                // Cancelled sends no event after Adding and logs the user out instead.
                logoutProvider.logout()
            }
            is AddPaymentUseCase.CreatePaymentResult.Success -> {
                eventChannel.send(PaymentState.Collect)
            }
            is AddPaymentUseCase.CreatePaymentResult.Unauthorized -> {
                // Unauthorized only shows a generic network message and, unlike Cancelled, does
                // not log out.
                eventChannel.send(PaymentState.Error("Network Error"))
            }
        }
    }
}

/**
 * What the add-payment screen shows: the card is being added, an error message, or the added card
 * is in and the payment list is collected again.
 */
sealed class PaymentState {
    object Adding : PaymentState()
    data class Error(val message: String) : PaymentState()
    object Collect : PaymentState()
}
