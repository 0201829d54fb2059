/*
 * Holds the latest network connection state for the unlock confirmation dialog to observe.
 */
package com.raltatia.feature.inspection.checklist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.ConnectionState as NetworkState

class UnlockConfirmationViewModel : ViewModel() {
    private val mutableState = MutableLiveData<NetworkState>()
    val state: LiveData<NetworkState> = mutableState

    fun onNetworkStateChange(state: NetworkState) {
        // postValue may be called from any thread. Several posts before the main thread runs keep
        // only the last.
        mutableState.postValue(state)
    }
}
