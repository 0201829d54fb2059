/*
 * Injectable hub that broadcasts AuthEvent values to every collector of a shared flow.
 */
package app.events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import javax.inject.Inject

class AuthEventBus @Inject constructor() {
    /**
     * With no replay, an event sent while nobody collects is lost, and the one extra slot lets
     * emit finish without waiting on a slow collector.
     */
    private val events = MutableSharedFlow<AuthEvent>(
        extraBufferCapacity = 1,
    )

    val event = events.asSharedFlow()

    suspend fun emit(event: AuthEvent) {
        events.emit(event);
    }
}
