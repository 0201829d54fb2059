/*
 * Forwards a trip-success navigation event to the fragment as a trip rental success carrying the
 * current user's id; other events are ignored. It expects fragment.user to be set by then.
 */
package com.raltatia.activity.search

import com.raltatia.activity.search.viewmodel.CheckoutNavigationEvent
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationEventCollector(private val fragment: CheckoutFragment) :
    FlowCollector<CheckoutNavigationEvent> {
    override suspend fun emit(value: CheckoutNavigationEvent) {
        when (value) {
            null -> return
            is CheckoutNavigationEvent.TripSuccess -> fragment.rentSucceeded(RentalSuccess.TripRentalSuccess(value.trip, fragment.user!!.user_id))
            else -> Unit
        }
    }
}
