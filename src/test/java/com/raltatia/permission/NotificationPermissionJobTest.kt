package com.raltatia.permission

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import permissions.PermissionUiType

/**
 * Job 5, allow notifications: the permission screen's view model passes each answer to the push
 * SDK's notification setting, refreshes the screen when the user allowed, asks for the rationale
 * from the settings prompt, and stays put when the user refused without seeing the rationale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationPermissionJobTest {
    private lateinit var viewModel: NotificationPermissionActivityViewModel

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        UAirship.takeOff(app, AirshipConfigOptions.Builder().setAppKey("key").setAppSecret("secret").build(), null)
        viewModel = NotificationPermissionActivityViewModel(NotificationSettingDelegate(app))
    }

    private fun nextEvent() = runBlocking { withTimeoutOrNull(200) { viewModel.events.first() } }

    @Test
    fun grantingOnThePermissionScreenEnablesPushAndRefreshes() {
        viewModel.setState(PermissionUiState.Permission(PermissionUiType.GUEST_NOTIFICATIONS))
        viewModel.onRequestPermissionReceive(granted = true)

        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
        assertEquals(NotificationPermissionActivityViewModel.ViewEvent.Refresh, nextEvent())
    }

    @Test
    fun refusingWithoutRationaleDisablesPushAndKeepsTheScreen() {
        viewModel.setState(PermissionUiState.Permission(PermissionUiType.GUEST_NOTIFICATIONS))
        viewModel.onRequestPermissionReceive(granted = false, rationaleShown = false)

        assertFalse(UAirship.shared().pushManager.userNotificationsEnabled)
        assertNull(nextEvent())
    }

    @Test
    fun positiveClickShowsRationaleOrOpensSettings() {
        viewModel.onPermissionPositiveClick(PermissionUiType.GUEST_NOTIFICATIONS) { true }
        assertEquals(
            PermissionUiState.Permission(PermissionUiType.NOTIFICATIONS_RATIONALE),
            viewModel.uiState.value
        )

        viewModel.onPermissionPositiveClick(PermissionUiType.GUEST_NOTIFICATIONS) { false }
        assertEquals(NotificationPermissionActivityViewModel.ViewEvent.Settings, nextEvent())

        viewModel.onPermissionPositiveClick(PermissionUiType.NOTIFICATIONS_RATIONALE) { false }
        assertEquals(NotificationPermissionActivityViewModel.ViewEvent.Rationale, nextEvent())
    }
}
