package com.raltatia.feature.signup.host

import android.app.Application
import android.content.Context
import api.keys.AppConfig
import app.common2.SessionTracker
import app.di3.ReleaseFlags
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import com.raltatia.permission.NotificationSettingDelegate
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import permissions.PermissionUiType

/**
 * Job 3, host onboarding after sign-up: the new host is asked for notifications; allowing them
 * turns push on and, with the share-a-car web view flag, moves on to listing the car (else the
 * screen closes); the rationale and settings prompts follow the system's answer; refusing on the
 * settings prompt (the harmless mistake) keeps the prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HostOnboardingJobTest {

    private fun viewModel(shareCarWebView: Boolean): HostPostSignUpActivityViewModel {
        val app = RuntimeEnvironment.getApplication()
        UAirship.takeOff(app, AirshipConfigOptions.Builder().setAppKey("key").setAppSecret("secret").build(), null)
        val prefs = app.getSharedPreferences("host_onboarding_test", Context.MODE_PRIVATE)
        val flags = LaunchDarklyManager(
            app, AppConfig(app, ReleaseFlags.productionRawIds, false), prefs,
            SegmentAnalyticsTracker(app), SessionTracker(prefs), "1.0",
        ).apply { setUserId(null) }
        LDClient.get().update(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW.flagName, LDValue.of(shareCarWebView))
        return HostPostSignUpActivityViewModel(flags, NotificationSettingDelegate(app))
    }

    private fun HostPostSignUpActivityViewModel.nextEffect() =
        runBlocking { withTimeoutOrNull(200) { effects.first() } }

    @Test
    fun allowingNotificationsTurnsPushOnAndOpensTheListing() {
        val vm = viewModel(shareCarWebView = true)
        vm.setState(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATIONS))
        vm.onRequestPermissionReceive(granted = true)

        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
        assertEquals(HostPostSignUpUiState.Finished, vm.uiState.value)
    }

    @Test
    fun withoutTheWebViewFlagTheScreenCloses() {
        val vm = viewModel(shareCarWebView = false)
        vm.setState(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATIONS))
        vm.onRequestPermissionReceive(granted = true)
        assertEquals(HostPostSignUpActivityViewModel.Effect.Dismiss, vm.nextEffect())
    }

    @Test
    fun promptsFollowTheSystemAndARefusalOnSettingsKeepsThePrompt() {
        val vm = viewModel(shareCarWebView = true)
        vm.onPermissionPositiveClick(PermissionUiType.HOST_NOTIFICATIONS) { true }
        assertEquals(HostPostSignUpUiState.Permission(PermissionUiType.NOTIFICATIONS_RATIONALE), vm.uiState.value)

        vm.onPermissionPositiveClick(PermissionUiType.NOTIFICATIONS_RATIONALE) { false }
        assertEquals(HostPostSignUpActivityViewModel.Effect.ShowNotificationSettings, vm.nextEffect())

        vm.setState(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATION_SETTING))
        vm.onRequestPermissionReceive(granted = false, deniedPermissionDisable = true)
        assertFalse(UAirship.shared().pushManager.userNotificationsEnabled)
        assertEquals(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATION_SETTING), vm.uiState.value)
        assertNull(vm.nextEffect())
    }
}
