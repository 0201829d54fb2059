/*
 * Relays bottom sheet button taps as tag-carrying events on two LiveData streams, one for primary
 * taps and one for secondary taps.
 */
package com.raltatia.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent

/**
 * Shared view model that relays bottom sheet button clicks, keyed by the fragment tag.
 */
class BottomSheetViewModel : ViewModel() {
    private val primaryClicks = MutableLiveData<Event<String>>()
    val primaryClicksLiveData: LiveData<Event<String>> = primaryClicks

    private val secondaryClicks = MutableLiveData<Event<String>>()
    val secondaryClicksLiveData: LiveData<Event<String>> = secondaryClicks

    /**
     * Called by BottomSheetMessageFragment with its own tag; observers compare the tag to tell
     * which sheet was tapped.
     */
    fun postPrimaryClick(tag: String) {
        primaryClicks.postEvent(tag)
    }

    fun postSecondaryClick(tag: String) {
        secondaryClicks.postEvent(tag)
    }
}
