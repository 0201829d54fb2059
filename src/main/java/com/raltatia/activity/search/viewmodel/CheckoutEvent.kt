/*
 * One-off checkout progress signals: payment verification, credential checks, or a
 * CheckoutException failure.
 */
package com.raltatia.activity.search.viewmodel

import com.raltatia.activity.search.CheckoutException

sealed class CheckoutEvent {
    object VerifyingPayment : CheckoutEvent()
    object CheckingCredentials : CheckoutEvent()

    data class Error(val error: CheckoutException) : CheckoutEvent()
}
