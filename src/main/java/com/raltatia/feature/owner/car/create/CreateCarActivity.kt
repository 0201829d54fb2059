/*
 * Shows the car creation web page in a Compose web view screen. It syncs cookies first, then loads
 * either the deep-link URL or the default page. The screen's callbacks launch the Tesla or
 * Volkswagen authorization activities, and their results return to CreateCarViewModel as a
 * navigation event or an auth payload. File chooser requests go to CarPhotoChooser, which also
 * receives the PaymentsNavigation callbacks. The activity finishes when the view model's close
 * flow emits FINISH while the activity is started.
 */
package com.raltatia.feature.owner.car.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltatia.activity.account.PaymentsNavigation
import com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthActivity
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthActivity
import api.keys.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.owner.analytics.NavigationAction

/**
 * Activity that shows the car creation page.
 *
 * An optional [CreateCarDeeplinkInfo] on the app's own host replaces the default page URL.
 */
@AndroidEntryPoint
class CreateCarActivity : Hilt_CreateCarActivity(), PaymentsNavigation {

    /**
     * Hilt fills this during super.onCreate, so it is read only after that call. Its baseUrl
     * drives both the host check and the default URL.
     */
    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    // Later initialized after super.onCreate(savedInstanceState)
    private var cookieSync: WebViewCookieSync? = null

    // Handles the page's file chooser requests for this activity
    private val photoChooser = CarPhotoChooser(this)

    private val viewModel: CreateCarViewModel by viewModels()

    /**
     * Reloads the page whenever the Tesla authorization screen returns,
     * whatever its result.
     */
    private val teslaLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        viewModel.postEvent(NavigationAction.RELOAD)
    }

    /**
     * Only RESULT_OK with a RESULT_VOLKSWAGEN_AUTH string extra reaches the view model. RESULT_OK
     * without that extra does nothing, and any other result code posts BACK.
     */
    private val volkswagenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra(RESULT_VOLKSWAGEN_AUTH)?.let { authPayload ->
                viewModel.postVolksWagenAuthResult(authPayload)
            }
        } else {
            viewModel.postEvent(NavigationAction.BACK)
        }
    }

    /**
     * Both PaymentsNavigation callbacks are passed unchanged to photoChooser.
     */
    override fun handleUri(uri: Uri) {
        photoChooser.handleUri(uri)
    }

    override fun handleDone() {
        photoChooser.handleDone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent, so the sync happens ahead of the web view's first load.
        cookieSync = WebViewCookieSync(this, configs).apply {
            syncCookies()
        }

        // This is null when the activity was started without a deep link, which gives the default
        // page.
        @Suppress("DEPRECATION") val deeplinkInfo: CreateCarDeeplinkInfo? =
            intent.getParcelableExtra(EXTRA_DEEPLINK_INFO)

        // A deep-link URL on the app's own host replaces the default; one on another host is not
        // loaded. The fallback joins baseUrl and "sharecar" with no separator, so any slash
        // between them must come from baseUrl.
        val url = deeplinkInfo?.url?.takeIf { Uri.parse(it).host.equals(Uri.parse(configs.baseUrl).host, ignoreCase = true) }
            ?: "${configs.baseUrl}${DEFAULT_LISTING_PATH}"

        setContent {
            CreateCarWebViewScreen(
                url = url,
                openTeslaAuth = { carId ->
                    teslaLauncher.launch(
                        TeslaAuthActivity.createIntent(context = this@CreateCarActivity, carId = carId),
                    )
                },
                onShowFileChooser = { callbackHolder ->
                    photoChooser.openChooser(callbackHolder)
                },
                openVolkswagenAuth = { preAuthUrl ->
                    if (launchDarklyManager.isFlagEnabled(FeatureFlag.VWAAUTH_ENABLED)) {
                        // Launches only while VWAAUTH_ENABLED is on; when the flag is off, the
                        // callback does nothing and no result comes back.
                        volkswagenLauncher.launch(
                            VolkswagenAuthActivity.createIntent(this, preAuthUrl),
                        )
                    }
                },
            )
        }

        // Collection stops when the activity drops below STARTED and restarts when it starts
        // again. Only FINISH closes the activity; any other close action is ignored here.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.closeFlow.collect { action ->
                    if (action == CreateCarViewModel.CloseAction.FINISH) {
                        finish()
                    }
                }
            }
        }
    }

    companion object Launcher {

        private const val DEFAULT_LISTING_PATH = "sharecar"

        private const val RESULT_VOLKSWAGEN_AUTH = "RESULT_VOLKSWAGEN_AUTH"
        private const val EXTRA_DEEPLINK_INFO = "EXTRA_DEEPLINK_INFO"

        /**
         * A null deeplinkInfo is still stored under EXTRA_DEEPLINK_INFO and reads back as null in
         * onCreate.
         */
        fun intent(context: Context, deeplinkInfo: CreateCarDeeplinkInfo? = null): Intent =
            Intent(context, CreateCarActivity::class.java).apply {
                putExtra(EXTRA_DEEPLINK_INFO, deeplinkInfo)
            }
    }
}
