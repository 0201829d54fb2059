package app.common2

import org.greenrobot.eventbus.EventBusException

/**
 * The app's event bus: one greenrobot EventBus for all screens and services. Register may be
 * called for any object (every activity and fragment registers, also those with no @Subscribe
 * method) and more than once; such calls change nothing.
 */
object EventBus {
    private val bus: org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()

    @JvmStatic
    fun post(event: Any) = bus.post(event)

    @JvmStatic
    fun register(subscriber: Any) {
        if (bus.isRegistered(subscriber)) return
        try {
            bus.register(subscriber)
        } catch (e: EventBusException) {
            // The subscriber has no @Subscribe method: it receives nothing.
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }
}
