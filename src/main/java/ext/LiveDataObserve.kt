package ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.common.Event

/** Observes this LiveData for [owner]'s lifecycle and hands [observer] each value that is not null. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { value -> value?.let(observer) }

/** Observes one-shot events: [observer] gets each event's content once (app.ext.observeEventValue). */
fun <T> LiveData<Event<T>>.observeValue(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { event -> event?.handleContent(observer) }
