/*
 * Keeps a host-mode flag in a private LiveData backed by a MutableLiveData.
 */
package com.raltatia.composable.ui.screens.host

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HostViewModel: ViewModel() {
    private val hostModeData: MutableLiveData<Boolean> = MutableLiveData()
    private val hostMode: LiveData<Boolean> = hostModeData
}
