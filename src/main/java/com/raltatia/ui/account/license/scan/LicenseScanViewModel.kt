/*
 * Holds one-shot dialog requests in LiveData, each wrapped in Event. postValue accepts posts from
 * any thread and delivers them on the main thread.
 */
package com.raltatia.ui.account.license.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.common.Event

class LicenseScanViewModel : ViewModel() {

    private val mutableDialogEvents: MutableLiveData<Event<String>> = MutableLiveData()
    val dialogEvents: LiveData<Event<String>>
        get() = mutableDialogEvents

    fun postDialog(dialogType: String) {
        mutableDialogEvents.postValue(Event(dialogType))
    }
}
