/*
 * Lets dialog fragments report through one activity-scoped view model: a fragment posts its tag as
 * a dismiss or a result event, and observers read only the exposed LiveData.
 */
package com.raltatia.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent

class DialogResultViewModel : ViewModel() {
    private val mutableDismiss = MutableLiveData<Event<String>>()
    val dismissEvents: LiveData<Event<String>> = mutableDismiss
    private val mutableResult = MutableLiveData<Event<String>>()
    val resultEvents: LiveData<Event<String>> = mutableResult

    fun postDismiss(tag: String) {
        mutableDismiss.postEvent(tag)
    }

    fun postResult(tag: String) {
        mutableResult.postEvent(tag)
    }
}
