/*
 * LiveData helpers for mapping values and for Event wrappers. map, mapNotNull and whenEventEquals
 * return a new MediatorLiveData that follows its source only while it has an active observer.
 * Helpers built on postValue can be called from any thread, but if several are posted before the
 * main thread runs, observers see only the last one. setEvent assigns the value directly and must
 * run on the main thread.
 */
package app.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.common.Event

fun <S, T> LiveData<S>.map(f: (S) -> T) =
  MediatorLiveData<T>().apply {
    val l: (S) -> Unit = { value = f(it) }
    addSource(this@map) { l(it) }
  }

fun <T> LiveData<Event<T>>.whenEventEquals(value: T) =
  MediatorLiveData<Event<Unit>>().apply {
    // Emits a Unit event only when the incoming event's content equals value; other events produce
    // no output.
    val l: (Event<T>) -> Unit = { if (it.peekContent() == value) postEvent() }
    addSource(this@whenEventEquals) { l(it) }
  }

fun MutableLiveData<Event<Unit>>.postEvent() {
  postValue(Event(Unit))
}

fun <T> MutableLiveData<Event<T>>.postEventValue(eventValue: T) {
  postValue(Event(eventValue))
}

fun LiveData<Event<Unit>>.observeEvent(lifecycleOwner: LifecycleOwner, fn: () -> Unit) =
  observe(lifecycleOwner) { it?.handleContent { fn() } }

fun <T> LiveData<Event<T>>.observeEventValue(lifecycleOwner: LifecycleOwner, fn: (T) -> Unit) =
  observe(lifecycleOwner) { it?.handleContent(fn) }

fun <S, T : Any> LiveData<S>.mapNotNull(f: (S) -> T?) =
  MediatorLiveData<T>().apply {
    // A null result is dropped and the previous value stays in place, so observers hear nothing
    // until f returns non-null.
    val l: (S) -> Unit = { f(it)?.let { mapped -> value = mapped } }
    addSource(this@mapNotNull) { l(it) }
  }

fun <T> MutableLiveData<Event<T>>.postEvent(data: T) {
  postValue(Event(data))
}

/**
 * Without this name the JVM signature would clash with the postEvent(data) extension, which also
 * compiles to a static postEvent(MutableLiveData, Object).
 */
@JvmName("postEventTo")
fun <T> postEvent(liveData: MutableLiveData<Event<T>>, data: T) = liveData.postEvent(data)

fun postEventUnit(liveData: MutableLiveData<Event<Unit>>) = liveData.postEvent()

fun MutableLiveData<Event<Unit>>.fireEvent() = postEvent()

fun MutableLiveData<Event<Unit>>.emitEvent() = postEvent()

fun triggerEvent(liveData: MutableLiveData<Event<Unit>>) = liveData.postEvent()

fun <T> MutableLiveData<Event<T>>.setEvent(data: T) {
  value = Event(data)
}

fun <T> setEventValue(liveData: MutableLiveData<Event<T>>, data: T) = liveData.setEvent(data)

fun <T> MutableLiveData<T>.emit(data: T) {
  postValue(data)
}
