/*
 * Drives the notification-permission step that hosts see after sign-up: screen state is published
 * as a StateFlow, and one-off requests go out as effects through a channel. The UI reports dialog
 * button clicks and the system permission result, and each dialog type is mapped to a state change
 * or an effect. A permission result always updates the notification setting, but it only moves the
 * flow on while a Permission state is shown. It then ends in Finished or Dismiss, chosen by a
 * feature flag.
 */
package com.raltatia.feature.signup.host

import javax.inject.Inject

import android.Manifest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.permission.NotificationSettingDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import permissions.PermissionUiType

internal class HostPostSignUpActivityViewModel @Inject constructor(
    private val launchDarklyManager: LaunchDarklyManager,
    private val notificationSettingDelegate: NotificationSettingDelegate
) : ViewModel() {
    sealed interface Effect {
        data class TeslaAuth(val carId: String) : Effect
        object Dismiss : Effect
        object ShowNotificationSettings : Effect
        object ShowRationale : Effect
    }

    private val uiStateFlow = MutableStateFlow<HostPostSignUpUiState>(HostPostSignUpUiState.Idle)
    val uiState: StateFlow<HostPostSignUpUiState> = uiStateFlow.asStateFlow()
    /**
     * Conflated, so an effect sent before the previous one is collected replaces it. receiveAsFlow
     * hands each effect to a single collector.
     */
    private val effectChannel = Channel<Effect>(Channel.CONFLATED)
    val effects: Flow<Effect> = effectChannel.receiveAsFlow()

    /**
     * Returns the launched Job, as the other entry points do; it is cancelled when viewModelScope
     * ends. Only the three notification dialog types dismiss, and any other type is ignored.
     */
    fun onPermissionNegativeClick(uiType: PermissionUiType): Job = viewModelScope.launch {
        when (uiType) {
            PermissionUiType.HOST_NOTIFICATIONS,
            PermissionUiType.HOST_NOTIFICATION_SETTING,
            PermissionUiType.NOTIFICATIONS_RATIONALE -> {
                effectChannel.send(Effect.Dismiss)
            }
            else -> {
                // noop
            }
        }
    }

    fun onPermissionPositiveClick(
        uiType: PermissionUiType,
        showRationale: (permission: String) -> Boolean
    ): Job = viewModelScope.launch {
        when (uiType) {
            PermissionUiType.HOST_NOTIFICATIONS -> {
                // If the callback returns true for the notification permission, the screen
                // switches to the rationale dialog state; otherwise the ShowRationale effect is
                // sent instead.
                if (showRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    uiStateFlow.emit(
                        HostPostSignUpUiState.Permission(PermissionUiType.NOTIFICATIONS_RATIONALE)
                    )
                } else {
                    effectChannel.send(Effect.ShowRationale)
                }
            }
            PermissionUiType.HOST_NOTIFICATION_SETTING -> {
                effectChannel.send(Effect.ShowNotificationSettings)
            }
            PermissionUiType.NOTIFICATIONS_RATIONALE -> {
                effectChannel.send(Effect.ShowNotificationSettings)
            }
            else -> {
                // noop
            }
        }
    }

    fun onRequestPermissionReceive(granted: Boolean, deniedPermissionDisable: Boolean = false): Job =
        viewModelScope.launch {
            // The grant is saved whatever the state is; this snapshot only gates the steps after
            // it.
            val state = uiStateFlow.value
            notificationSettingDelegate.setNotificationsEnabled(granted)
            // Proceeds when granted, or when a denial is not marked as disabled. For example,
            // granted=false with deniedPermissionDisable=true only saves the setting.
            if (state is HostPostSignUpUiState.Permission &&
                (!deniedPermissionDisable || granted)
            ) {
                // With the flag on, the screen moves to Finished; with it off, a Dismiss effect is
                // sent.
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW)) {
                    uiStateFlow.emit(HostPostSignUpUiState.Finished)
                } else {
                    effectChannel.send(Effect.Dismiss)
                }
            }
        }

    fun setState(state: HostPostSignUpUiState): Job = viewModelScope.launch {
        uiStateFlow.emit(state)
    }
}
