package app.places

import gy.h_2
import gy.s_2

/**
 * Propagates the service callbacks if an [Emitter] is not yet disposed.
 * [Emitter.isDisposed] returns `true` after any of the `on###()` methods are called and
 * therefore its easy to propagate the emitter request by checking the downstream status.
 */
internal fun <T> h_2<T>.runIfObservableActive(block: () -> Unit) {
    // SDK listeners can fire after the subscriber has gone. This drops such late callbacks instead
    // of signalling a disposed emitter.
    if (!isDisposed) block.invoke()
}
/**
 * Propagates the service callbacks if an [Emitter] is not yet disposed.
 * [Emitter.isDisposed] returns `true` after any of the `on###()` methods are called and
 * therefore its easy to propagate the emitter request by checking the downstream status.
 */
internal fun <T> s_2<T>.runIfEmitterActive(block: () -> Unit) {
    if (!isDisposed) block.invoke()
}
