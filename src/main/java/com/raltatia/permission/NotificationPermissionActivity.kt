/*
 * Shows a notification permission screen and connects it to the system permission flow through a
 * view model. onCreate draws PermissionScreen from the view model's uiState, handles its one-shot
 * events while the activity is started, and sets the first state by API level. Both the launcher
 * result and onStart report to the view model whether notifications are allowed, so a return from
 * settings is reported too.
 */
package com.raltatia.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ext.openNotificationSettings
import permissions.PermissionScreen
import permissions.PermissionUiType
import kotlinx.coroutines.launch

internal class NotificationPermissionActivity : HiltNotificationPermissionActivity() {

    private val viewModel: NotificationPermissionActivityViewModel by viewModels()
    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        viewModel.onRequestPermissionReceive(isGranted)
    }

    /**
     * Assigned in onCreate, which runs before onStart reads it.
     */
    private lateinit var notificationManagerCompat: NotificationManagerCompat

    companion object {
        /**
         * The intent carries no extras, so which screen shows is decided in onCreate by API level.
         */
        fun createIntent(
            context: Context
        ) = Intent(context, NotificationPermissionActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val uiState by viewModel.uiState.collectAsState()
            // Copying uiState into a local val lets the smart cast to Permission work, and any
            // other state draws nothing.
            when (val state = uiState) {
                is PermissionUiState.Permission -> PermissionScreen(
                    permissionUiType = state.uiType,
                    onPermissionPositiveClick = { uiType ->
                        viewModel.onPermissionPositiveClick(uiType) { permission ->
                            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                        }
                    },
                    onPermissionNegativeClick = viewModel::onPermissionNegativeClick
                )

                else -> Unit
            }
        }

        lifecycleScope.launch {
            // Collection stops when the activity is stopped and restarts on start, so events are
            // not handled in the background.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect {
                    when (it) {
                        NotificationPermissionActivityViewModel.ViewEvent.Refresh -> finish()
                        NotificationPermissionActivityViewModel.ViewEvent.Settings -> permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        NotificationPermissionActivityViewModel.ViewEvent.Rationale -> openNotificationSettings()
                    }
                }
            }
        }

        notificationManagerCompat = NotificationManagerCompat.from(this)
        // The runtime notification permission exists only from API 33 on.
        val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionUiType.GUEST_NOTIFICATION_SETTING
        } else {
            PermissionUiType.GUEST_NOTIFICATIONS
        }
        viewModel.setState(PermissionUiState.Permission(permission))
    }

    override fun onStart() {
        super.onStart()
        // Rechecked on every start, including after coming back from the settings screen.
        viewModel.onRequestPermissionReceive(notificationManagerCompat.areNotificationsEnabled())
    }
}
