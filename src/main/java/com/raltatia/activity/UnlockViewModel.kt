/*
 * Holds one-shot string events: postTag wraps a dialog tag in an Event and publishes it through
 * the read-only events.
 */
package com.raltatia.activity

import app.ext.setEvent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event

class UnlockViewModel : ViewModel() {

    private val mutableEvents = MutableLiveData<Event<String>>()
    val events: LiveData<Event<String>> = mutableEvents

    fun postTag(tag: String) = mutableEvents.setEvent(tag)
}
