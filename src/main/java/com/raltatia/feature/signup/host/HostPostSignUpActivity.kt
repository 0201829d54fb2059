/*
 * After host sign-up, this activity either asks for notification permission, sends the user to the
 * main screen, or shows a car-sharing web view. onCreate picks the starting state from feature
 * flags and the current notification setting, syncs web view cookies, and renders the host view
 * model's uiState in Compose. One-shot effects from that view model are collected while the
 * activity is started and turned into permission requests, the settings screen, Tesla auth or
 * navigation to MainActivity. Returns from the Tesla and Volkswagen auth activities post a RELOAD
 * event to the car view model. onStart re-reports to the host view model whether notifications are
 * enabled.
 */
package com.raltatia.feature.signup.host

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.raltatia.activity.MainActivity
import com.raltatia.activity.account.PaymentsNavigation
import com.raltatia.feature.owner.car.create.CarPhotoChooser
import com.raltatia.feature.owner.car.create.CreateCarViewModel
import com.raltatia.feature.owner.car.create.WebViewCookieSync
import com.raltatia.feature.owner.car.create.CreateCarWebViewScreen
import com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthActivity
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthActivity
import permissions.PermissionScreen
import permissions.PermissionUiType
import api.keys.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import app.ext.openNotificationSettings
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.owner.analytics.NavigationAction as NavigationEvent

@AndroidEntryPoint
class HostPostSignUpActivity : HostPostSignUpBaseActivity(), PaymentsNavigation {

    // region delegate

    private val delegate = CarPhotoChooser(this)

    /**
     * Both overrides only forward to the chooser, which owns the picking state.
     */
    override fun handleUri(uri: Uri) {
        delegate.handleUri(uri)
    }

    override fun handleDone() {
        delegate.handleDone()
    }
    // endregion

    companion object {

        fun createIntent(context: Context): Intent = Intent(context, HostPostSignUpActivity::class.java)
    }

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var configs: AppConfig

    private val hostViewModel: HostPostSignUpActivityViewModel by viewModels()

    private val carViewModel: CreateCarViewModel by viewModels()

    /**
     * Set in onCreate after the starting state is chosen. It stays null when onCreate returns
     * early to MainActivity.
     */
    private var viewModel: WebViewCookieSync? = null

    // notifications
    private lateinit var notificationManagerCompat: NotificationManagerCompat

    /**
     * True only when the prompt flag is on and notifications are currently off. It reads
     * notificationManagerCompat, so it must not run before onCreate assigns it.
     */
    private fun shouldShowNotificationPrompt(): Boolean =
        launchDarklyManager.isFlagEnabled(FeatureFlag.HOST_POST_SIGNUP_NOTIFICATION_PROMPT) &&
            !notificationManagerCompat.areNotificationsEnabled()

    /**
     * The launchers are field initializers, so they are registered before the activity is created,
     * as registerForActivityResult requires.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(RequestPermission()) { isGranted ->
            hostViewModel.onRequestPermissionReceive(isGranted)
        }

    /**
     * The result code is ignored, so any return from Tesla auth, even a cancel, triggers a reload.
     */
    private val reloadLauncher =
        registerForActivityResult(StartActivityForResult()) {
            carViewModel.postEvent(NavigationEvent.RELOAD)
        }

    private val authLauncher =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The Volkswagen result extra is read only on RESULT_OK. The reload below is
                // posted whatever the result code.
                result.data?.getStringExtra("RESULT_VOLKSWAGEN_AUTH")?.let { result ->
                    carViewModel.postVolksWagenAuthResult(result)
                }
            }

            carViewModel.postEvent(NavigationEvent.RELOAD)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come before shouldShowNotificationPrompt, which reads this field.
        notificationManagerCompat = NotificationManagerCompat.from(this)
        // Show permission screen if user hasn't already allowed notifications
        if (shouldShowNotificationPrompt()) {
            // Notification permission is special on Tiramisu, we have to explicitly request it
            // On versions before that, requesting via runtime permission will always return denied
            // instead, the user will need to go to system settings to toggle this
            val state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATIONS)
            } else {
                HostPostSignUpUiState.Permission(PermissionUiType.HOST_NOTIFICATION_SETTING)
            }
            hostViewModel.setState(state)
        } else if (!launchDarklyManager.isFlagEnabled(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW)) {
            MainActivity.startActivityFromCompanion(this, false, true)
            return
        } else {
            // Finished is the state that shows the car-sharing web view.
            hostViewModel.setState(HostPostSignUpUiState.Finished)
        }

        // Cookies are synced before setContent, so the sync is started before the web view is
        // composed.
        viewModel = WebViewCookieSync(this, configs).also { it.syncCookies() }

        setContent {
            val uiState: HostPostSignUpUiState by hostViewModel.uiState.collectAsState()
            when (val state = uiState) {
                is HostPostSignUpUiState.Permission -> {
                    // The rationale check is passed in as a lambda because the view model has no
                    // activity reference to call ActivityCompat with.
                    PermissionScreen(
                        permissionUiType = state.uiType,
                        onPermissionPositiveClick = {
                            hostViewModel.onPermissionPositiveClick(it) { permission ->
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@HostPostSignUpActivity,
                                    permission,
                                )
                            }
                        },
                        onPermissionNegativeClick = hostViewModel::onPermissionNegativeClick
                    )
                }
                HostPostSignUpUiState.Finished -> {
                    // The path is appended to baseUrl with no separator, so baseUrl's trailing
                    // character decides the joined URL.
                    CreateCarWebViewScreen(
                        url = configs.baseUrl + "sharecar",
                        openTeslaAuth = {
                            reloadLauncher.launch(TeslaAuthActivity.createIntent(this@HostPostSignUpActivity, it))
                        },
                        onShowFileChooser = {
                            delegate.openChooser(it)
                        },
                        openVolkswagenAuth = { url ->
                            if (launchDarklyManager.isFlagEnabled(FeatureFlag.VWAAUTH_ENABLED)) {
                                // With VWAAUTH_ENABLED off, the web view's Volkswagen auth request
                                // is dropped and nothing is launched.
                                authLauncher.launch(
                                    VolkswagenAuthActivity.createIntent(this@HostPostSignUpActivity, url),
                                )
                            }
                        },
                    )
                }
                // Idle and any other state render nothing.
                HostPostSignUpUiState.Idle -> {}
                else -> {}
            }
        }

        lifecycleScope.launch {
            // Effects are collected only while the activity is at least STARTED. Collection stops
            // on stop and restarts on the next start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                hostViewModel.effects.collect {
                    when (it) {
                        HostPostSignUpActivityViewModel.Effect.Dismiss -> {
                            MainActivity.startActivityFromCompanion(this@HostPostSignUpActivity, false, true)
                        }
                        HostPostSignUpActivityViewModel.Effect.ShowRationale -> {
                            // The ShowRationale effect launches the system request for
                            // POST_NOTIFICATIONS. The grant result goes back through
                            // notificationPermissionLauncher.
                            notificationPermissionLauncher.launch(POST_NOTIFICATIONS)
                        }
                        HostPostSignUpActivityViewModel.Effect.ShowNotificationSettings -> {
                            openNotificationSettings()
                        }

                        is HostPostSignUpActivityViewModel.Effect.TeslaAuth -> {
                            // This uses the same launcher as the web view's Tesla auth, so this
                            // path also ends in a reload.
                            reloadLauncher.launch(TeslaAuthActivity.createIntent(this@HostPostSignUpActivity, it.carId))
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // notificationManagerCompat is assigned at the top of onCreate, before any early return,
        // so it is set by the time onStart runs.
        hostViewModel.onRequestPermissionReceive(notificationManagerCompat.areNotificationsEnabled(), true)
    }
}
