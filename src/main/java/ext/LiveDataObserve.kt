package ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes this LiveData for [owner]'s lifecycle and hands [observer] each value that is not null. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { value -> value?.let(observer) }

fun <T> LiveData<T>.observeValue(owner: LifecycleOwner, observer: (T) -> Unit) = observeNonNull(owner, observer)
