package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event

/**
 * Shared by ClickableDialogFragment and its host activity: a tap on the dialog's clickable sub
 * content is the positive action the host acts on; the button only closes the dialog.
 */
class ClickableDialogViewModel : ViewModel() {
    private val mutablePositiveEvents = MutableLiveData<Event<Unit>>()
    val positiveEvents: LiveData<Event<Unit>> = mutablePositiveEvents

    fun onClickableSubContentClicked() {
        mutablePositiveEvents.value = Event(Unit)
    }

    fun onButtonClicked() {
    }
}
