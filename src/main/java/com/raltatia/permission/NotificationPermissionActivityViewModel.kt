/*
 * Turns permission-prompt clicks and permission results into either a new uiState or a one-shot
 * ViewEvent for the view. Each handler launches in viewModelScope, and permission results go to
 * the delegate first.
 */
package com.raltatia.permission

import android.Manifest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import permissions.PermissionUiType
import permissions.PermissionUiType.GUEST_NOTIFICATIONS
import permissions.PermissionUiType.GUEST_NOTIFICATION_SETTING
import permissions.PermissionUiType.NOTIFICATIONS_RATIONALE

@HiltViewModel
internal class NotificationPermissionActivityViewModel @Inject constructor(
    private val notificationSettingDelegate: NotificationSettingDelegate,
) : ViewModel() {

    private val mutableUiState = MutableStateFlow<PermissionUiState>(PermissionUiState.Idle)
    val uiState = mutableUiState.asStateFlow()

    /**
     * Conflated: if several events arrive before the view collects, only the latest is delivered.
     */
    private val mutableEvents = Channel<ViewEvent>(Channel.CONFLATED)
    val events = mutableEvents.receiveAsFlow()

    fun onPermissionNegativeClick(uiType: PermissionUiType) = viewModelScope.launch {
        when (uiType) {
            // Declining any of these three prompts asks the view to refresh; other types do
            // nothing.
            GUEST_NOTIFICATIONS, GUEST_NOTIFICATION_SETTING, NOTIFICATIONS_RATIONALE -> mutableEvents.send(ViewEvent.Refresh)
            else -> Unit
        }
    }

    fun onPermissionPositiveClick(
        uiType: PermissionUiType,
        showRationale: (permission: String) -> Boolean
    ) = viewModelScope.launch {
        when (uiType) {
            GUEST_NOTIFICATIONS -> {
                // When a rationale should be shown, the state switches to the rationale prompt;
                // otherwise the view is sent to Settings.
                if (showRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    mutableUiState.emit(PermissionUiState.Permission(NOTIFICATIONS_RATIONALE))
                } else {
                    mutableEvents.send(ViewEvent.Settings)
                }
            }

            GUEST_NOTIFICATION_SETTING, NOTIFICATIONS_RATIONALE -> mutableEvents.send(ViewEvent.Rationale)
            else -> Unit
        }
    }

    fun onRequestPermissionReceive(
        granted: Boolean,
        rationaleShown: Boolean = false
    ) = viewModelScope.launch {
        notificationSettingDelegate.setNotificationsEnabled(granted)
        // Refresh only while a prompt is showing and the result was a grant or followed a
        // rationale; a plain denial leaves the prompt up.
        if (mutableUiState.value is PermissionUiState.Permission && (rationaleShown || granted))
            mutableEvents.send(ViewEvent.Refresh)
    }

    fun setState(state: PermissionUiState) = viewModelScope.launch {
        // StateFlow drops equal values, so setting the same Permission type again emits nothing.
        mutableUiState.emit(state)
    }

    sealed interface ViewEvent {
        object Refresh : ViewEvent
        object Rationale : ViewEvent
        object Settings : ViewEvent
    }
}
