/*
 * Publishes false or true, each wrapped in an Event, through LiveData exposed read-only as result.
 */
package zenbebex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.setEventValue

class ZenbeBexViewModel : ViewModel() {
	private val answerLiveData = MutableLiveData<Event<Boolean>>()

	fun answerNo() {
		setEventValue(answerLiveData, false)
	}

	fun answerYes() {
		setEventValue(answerLiveData, true)
	}

	val result: LiveData<Event<Boolean>>
		get() = answerLiveData
}
