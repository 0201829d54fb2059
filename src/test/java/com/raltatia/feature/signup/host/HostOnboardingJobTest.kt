package com.raltatia.feature.signup.host

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import app.featureflags.FeatureFlag
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.activity.MainActivity
import com.raltatia.feature.signup.SignUpFieldInput
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
import com.urbanairship.UAirship
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import permissions.PermissionUiType

/**
 * Sign-up and host onboarding after it, through the started app: a new Google account
 * signs up as a host on the sign-up screen that sign-in opens (its postal code typed and picked
 * from the codes Places offers, from the backend's zones), which goes on to the onboarding;
 * the new host, whose notifications are off, is asked for them; allowing turns push on and, with
 * the share-a-car web view flag, moves on to listing the car (else the screen goes back to Main);
 * the prompt's button asks the system or opens the settings; refusing on the settings prompt (the
 * harmless mistake) keeps the prompt.
 */
@RunWith(RobolectricTestRunner::class)
class HostOnboardingJobTest {

    private fun start(shareCarWebView: Boolean): Pair<HostPostSignUpActivity, HostPostSignUpActivityViewModel> {
        val app = RuntimeEnvironment.getApplication()
        LDClient.get().update(FeatureFlag.HOST_POST_SIGNUP_NOTIFICATION_PROMPT.flagName, LDValue.of(true))
        LDClient.get().update(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW.flagName, LDValue.of(shareCarWebView))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = Robolectric.buildActivity(HostPostSignUpActivity::class.java, HostPostSignUpActivity.createIntent(app))
            .setup().get()
        ShadowLooper.idleMainLooper()
        val viewModel = ViewModelProvider(activity)[HostPostSignUpActivityViewModel::class.java]
        assertEquals(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATIONS), viewModel.uiState.value)
        return activity to viewModel
    }

    @Test
    fun newGoogleAccountSignsUpAsAHostAndReachesTheOnboarding() {
        val server = AppBackend.start()
        try {
            val signIn = GoogleSignInJob.signUp("nora.new@example.com", "Nora Vance",
                SignUpFieldInput("Nora", "Vance", "nora.new@example.com", "94103", "1", "4155550123", "FRIEND", userType = 1),
                postalCodeTyped = "9410")
            var next: Intent? = null
            assertTrue(GoogleSignInJob.await { next = shadowOf(signIn).nextStartedActivity; next != null })
            assertEquals(HostPostSignUpActivity::class.java.name, next!!.component?.className)
            start(shareCarWebView = true)
        } finally {
            server.stop()
        }
    }

    /** The lookup of the code's first digits fails (the connection lost); typed on, the code is still offered. */
    @Test
    fun aFailedPostalCodeLookupStillLetsTheNextOneOfferTheCode() {
        val server = AppBackend.start()
        try {
            AppBackend.unreachableFor(server, "GET", "/places/autocomplete", "input", "941")
            val signIn = GoogleSignInJob.signUp("omar.new@example.com", "Omar Reyes",
                SignUpFieldInput("Omar", "Reyes", "omar.new@example.com", "94103", "1", "4155550124", "FRIEND", userType = 1),
                postalCodeTyped = "9410", postalCodeTypedBefore = "941")
            var next: Intent? = null
            assertTrue(GoogleSignInJob.await { next = shadowOf(signIn).nextStartedActivity; next != null })
            assertEquals(HostPostSignUpActivity::class.java.name, next!!.component?.className)
        } finally {
            server.stop()
        }
    }

    @Test
    fun allowingNotificationsTurnsPushOnAndOpensTheListing() {
        val (_, vm) = start(shareCarWebView = true)
        vm.onRequestPermissionReceive(granted = true)
        ShadowLooper.idleMainLooper()

        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
        assertEquals(HostPostSignUpUiState.Finished, vm.uiState.value)
    }

    @Test
    fun withoutTheWebViewFlagTheScreenGoesBackToMain() {
        val (activity, vm) = start(shareCarWebView = false)
        vm.onRequestPermissionReceive(granted = true)
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun promptsFollowTheSystemAndARefusalOnSettingsKeepsThePrompt() {
        val (activity, vm) = start(shareCarWebView = true)
        vm.onPermissionPositiveClick(PermissionUiType.HOST_NOTIFICATIONS) { true }
        ShadowLooper.idleMainLooper()
        assertEquals(HostPostSignUpUiState.Permission(PermissionUiType.NOTIFICATIONS_RATIONALE), vm.uiState.value)

        vm.onPermissionPositiveClick(PermissionUiType.HOST_NOTIFICATIONS) { false }
        ShadowLooper.idleMainLooper()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        vm.onPermissionPositiveClick(PermissionUiType.NOTIFICATIONS_RATIONALE) { false }
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        vm.setState(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATION_SETTING))
        vm.onRequestPermissionReceive(granted = false, deniedPermissionDisable = true)
        ShadowLooper.idleMainLooper()
        assertFalse(UAirship.shared().pushManager.userNotificationsEnabled)
        assertEquals(HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATION_SETTING), vm.uiState.value)
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == MainActivity::class.java.name })
    }
}
