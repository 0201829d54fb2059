/*
 * Lets any caller signal observers: fire posts a new Unit Event through postEvent, exposed
 * read-only as trigger.
 */
package ui.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent

class SignalViewModel : ViewModel() {
    private val mutableTrigger = MutableLiveData<Event<Unit>>()
    val trigger: LiveData<Event<Unit>> = mutableTrigger

    fun fire() {
        mutableTrigger.postEvent()
    }
}
