/*
 * Exposes two one-shot event streams; the fragment calls accept or close, and observers of
 * acceptEvents and closeEvents react once per firing.
 */
package brarinor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.fireEvent

class BrariNorViewModel : ViewModel() {

    private val _closeEvents = MutableLiveData<Event<Unit>>()
    val closeEvents: LiveData<Event<Unit>> = _closeEvents

    private val _acceptEvents = MutableLiveData<Event<Unit>>()
    val acceptEvents: LiveData<Event<Unit>> = _acceptEvents

    fun accept() {
        _acceptEvents.fireEvent()
    }

    fun close() {
        _closeEvents.fireEvent()
    }
}
