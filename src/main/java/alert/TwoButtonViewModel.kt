/*
 * Carries bottom-sheet results to observers as one-shot Events holding the sheet's tag, with
 * separate streams for positive and negative answers so each observer can match its own tag.
 */
package alert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.setEvent

class TwoButtonViewModel : ViewModel() {

  private val _positiveEvents = MutableLiveData<Event<String>>()
  val positiveEvents: LiveData<Event<String>> = _positiveEvents

  fun notifyPositive(tag: String) {
    _positiveEvents.setEvent(tag)
  }

  private val _negativeEvents = MutableLiveData<Event<String>>()
  val negativeEvents: LiveData<Event<String>> = _negativeEvents

  fun notifyNegative(tag: String) {
    _negativeEvents.setEvent(tag)
  }
}
