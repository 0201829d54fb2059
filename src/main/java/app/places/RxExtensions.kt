package app.places

import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * Propagates the service callbacks if an [Emitter] is not yet disposed.
 * [Emitter.isDisposed] returns `true` after any of the `on###()` methods are called and
 * therefore its easy to propagate the emitter request by checking the downstream status.
 */
internal fun <T> ObservableEmitter<T>.runIfObservableActive(block: () -> Unit) {
    // SDK listeners can fire after the subscriber has gone. This drops such late callbacks instead
    // of signalling a disposed emitter.
    if (!isDisposed) block.invoke()
}
/**
 * Propagates the service callbacks if an [Emitter] is not yet disposed.
 * [Emitter.isDisposed] returns `true` after any of the `on###()` methods are called and
 * therefore its easy to propagate the emitter request by checking the downstream status.
 */
internal fun <T> SingleEmitter<T>.runIfEmitterActive(block: () -> Unit) {
    if (!isDisposed) block.invoke()
}
