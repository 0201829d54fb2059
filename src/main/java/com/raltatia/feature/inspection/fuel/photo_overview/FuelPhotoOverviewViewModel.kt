/*
 * Exposes a one-shot completion signal: each emitCompleted call wraps Unit in a new Event and sets
 * it on the LiveData that observers read through events.
 */
package com.raltatia.feature.inspection.fuel.photo_overview

import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import api.keys.AppConfig

class FuelPhotoOverviewViewModel @Inject constructor(
    private val configs: AppConfig,
) : ViewModel() {

    private val mutableEvents = MutableLiveData<Event<Unit>>()
    val events: LiveData<Event<Unit>> = mutableEvents

    fun emitCompleted() {
        mutableEvents.value = Event(Unit)
    }
}
