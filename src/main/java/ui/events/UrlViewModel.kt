/*
 * Relays URLs to observers: postUrl wraps each URL in a new Event, posted through postEvent and
 * exposed read-only as urlEvents.
 */
package ui.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent

class UrlViewModel : ViewModel() {
    private val mutableUrl = MutableLiveData<Event<String>>()
    val urlEvents: LiveData<Event<String>> = mutableUrl

    fun postUrl(url: String) {
        mutableUrl.postEvent(data = url)
    }
}
