/*
 * Each test builds the permission screen through the application Robolectric sets up for it, after
 * setting on the shadow notification manager whether the system reports notifications on. It then
 * idles the main looper and reads the outcome from the push SDK's shared setting, the activity's
 * finishing flag or the intents it started. The sign-up test instead starts the stub backend and
 * watches the sign-in screen for the activity it starts for result.
 */
package com.raltatia.permission

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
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
 * Allow notifications, through the started app: a new Google account that signs up as a
 * renter while notifications are off is asked for them; the permission screen passes the system's
 * answer to the push SDK's notification setting, closes when the user allowed, stays when the user
 * refused, and its buttons show the rationale, ask the system, or open the settings.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionJobTest {
    /**
     * Read on each access, so every test reaches the application Robolectric created for that
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The enabled flag must be set before the activity is built, because the screen reads the
     * system's answer while it starts.
     */
    private fun start(notificationsEnabled: Boolean): NotificationPermissionActivity {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(notificationsEnabled)
        val activity = Robolectric.buildActivity(
            NotificationPermissionActivity::class.java, NotificationPermissionActivity.createIntent(app),
        ).setup().get()
        // Runs the work the screen posted, so the setting and finishing state are settled before
        // the caller asserts.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun newRenterSignUpOpensThePrompt() {
        // With notifications off, the renter's sign-up has a reason to lead to the prompt.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val server = AppBackend.start()
        try {
            val signIn = GoogleSignInJob.signUp("rene.new@example.com", "Rene Ortiz",
                SignUpFieldInput("Rene", "Ortiz", "rene.new@example.com", "94110", null, null, "SEARCH", userType = 0))
            var prompt: Intent? = null
            // The lambda keeps the next intent started for result and reports whether there was
            // one.
            assertTrue(GoogleSignInJob.await { prompt = shadowOf(signIn).nextStartedActivityForResult?.intent; prompt != null })
            assertEquals(NotificationPermissionActivity::class.java.name, prompt!!.component?.className)
        } finally {
            server.stop()
        }
    }

    @Test
    fun allowedNotificationsEnablePushAndCloseTheScreen() {
        val activity = start(notificationsEnabled = true)

        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedNotificationsDisablePushAndKeepTheScreen() {
        val activity = start(notificationsEnabled = false)

        assertFalse(UAirship.shared().pushManager.userNotificationsEnabled)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun positiveClickShowsRationaleAsksTheSystemOrOpensSettings() {
        val activity = start(notificationsEnabled = false)
        val viewModel = ViewModelProvider(activity)[NotificationPermissionActivityViewModel::class.java]

        // A lambda answering true for this type moves the state to the rationale instead of asking
        // the system.
        viewModel.onPermissionPositiveClick(PermissionUiType.GUEST_NOTIFICATIONS) { true }
        ShadowLooper.idleMainLooper()
        assertEquals(PermissionUiState.Permission(PermissionUiType.NOTIFICATIONS_RATIONALE), viewModel.uiState.value)

        // The same type with a lambda answering false requests POST_NOTIFICATIONS from the system.
        viewModel.onPermissionPositiveClick(PermissionUiType.GUEST_NOTIFICATIONS) { false }
        ShadowLooper.idleMainLooper()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        // From the rationale, a false answer opens the app's notification settings rather than
        // asking again.
        viewModel.onPermissionPositiveClick(PermissionUiType.NOTIFICATIONS_RATIONALE) { false }
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
