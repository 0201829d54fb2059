/*
 * Forwards each LaunchEvent from the flow to the fragment's feedback presenter. Events are dropped
 * while that presenter is null.
 */
package com.raltatia.activity.owner

import kotlinx.coroutines.flow.FlowCollector
import app.taltanix.LaunchEvent

internal class ReviewStateCollector(private val fragment: OwnerTripFragment) : FlowCollector<LaunchEvent> {
    override suspend fun emit(value: LaunchEvent) {
        fragment.feedbackPresenter?.handleEvent(event = value)
    }
}
