/*
 * Holds one app-wide conflated channel of trip events. addTrip posts an upcoming-trip event, and a
 * collector of tripFlow receives it.
 */
package trips3

import kotlinx.coroutines.channels.Channel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

@Singleton
class TripEvents @Inject constructor() {
    /**
     * Conflated: an unread event is replaced by the newest one, so trySend is not refused for lack
     * of space.
     */
    private val tripChannel = Channel<TripEvent>(Channel.CONFLATED)
    val tripFlow: Flow<TripEvent> = tripChannel.receiveAsFlow()

    fun addTrip(tripId: String) {
        tripChannel.trySend(TripEvent.UpcomingTrip(tripId))
    }
}
