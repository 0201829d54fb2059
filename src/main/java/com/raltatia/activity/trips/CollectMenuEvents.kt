/*
 * Forwards each submenu event to the car key controller, dropping events while that controller is
 * null.
 */
package com.raltatia.activity.trips

internal suspend fun collectMenuEvents(fragment: TripFragment) {
    fragment.tripSubmenuViewModel.eventFlow.collect {
        fragment.carKeyController?.handleEvent(it)
    }
}
