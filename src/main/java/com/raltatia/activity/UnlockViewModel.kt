package com.raltatia.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.set

/**
 * Carries dialog tags from TrackedActivity's okay button to activity-scoped observers.
 */
class UnlockViewModel : ViewModel() {

    private val mutableEvents = MutableLiveData<Event<String>>()
    val events: LiveData<Event<String>> = mutableEvents

    fun postTag(tag: String) = mutableEvents.set(tag)
}
