/*
 * Checkout navigation outcome; its only case carries the resulting Trip.
 */
package com.raltatia.activity.search.viewmodel

import com.raltatia.api_getaround.model.Trip

sealed class CheckoutNavigationEvent {
    data class TripSuccess(val trip: Trip) : CheckoutNavigationEvent()
}
