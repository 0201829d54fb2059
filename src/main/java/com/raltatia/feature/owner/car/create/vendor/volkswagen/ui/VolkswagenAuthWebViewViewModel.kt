/*
 * Drives a web view screen: setAuthUrl moves uiState from Idle to AuthWebView on the view-model
 * scope, while events hands one-shot events to the screen through a channel.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

internal class VolkswagenAuthWebViewViewModel @Inject constructor() : ViewModel() {
    private var authUrl: String? = null

    private val mutableUiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    /**
     * CONFLATED keeps only the newest unread event, and receiveAsFlow gives each event to just one
     * collector.
     */
    private val eventChannel = Channel<VolkswagenAuthWebViewEvent>(Channel.CONFLATED)
    val events = eventChannel.receiveAsFlow()

    /**
     * The Job launches asynchronously; repeating the same URL emits nothing, since StateFlow skips
     * equal data-class values.
     */
    fun setAuthUrl(url: String): Job = viewModelScope.launch {
        authUrl = url
        mutableUiState.emit(UiState.AuthWebView(url))
    }

    sealed interface VolkswagenAuthWebViewEvent {
        object Close : VolkswagenAuthWebViewEvent
    }
}
