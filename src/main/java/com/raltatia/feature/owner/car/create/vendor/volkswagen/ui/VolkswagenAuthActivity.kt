package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.crashreport.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Activity hosting the Volkswagen auth web view.
 *
 * Parameters:
 * - OAUTH_URL_EXTRA (String): This parameter represents the required oauth url
 *
 * Result:
 * - KEY_RESULT_VOLKSWAGEN_AUTH (String): This parameter represents the result returned by the auth screen
 */
@AndroidEntryPoint
class VolkswagenAuthActivity : Hilt_VolkswagenAuthActivity() {
    private val viewModel by viewModels<VolkswagenAuthWebViewViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The url passed to the intent is handed to the view model
        val authUrl = intent.extras?.getString(OAUTH_URL_EXTRA)
        // Without a URL there is nothing to load, so the missing extra is reported and the
        // activity closes without setting a result, which the caller receives as canceled.
        if (authUrl == null) {
            CrashReporter.logException(IllegalStateException("Missing volkswagen oauth url"))
            finish()
            return
        }

        // Set before setContent, so the view model already holds the URL when the content first
        // composes.
        viewModel.setAuthUrl(authUrl)

        setContent {
            VolkswagenAuthWebViewScreen(
                model = viewModel,
                onBackClick = { finish() },
                volkswagenAuthFinished = { result ->
                    val returnIntent = Intent()
                    returnIntent.putExtra(KEY_RESULT_VOLKSWAGEN_AUTH, result)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                },
            )
        }

        lifecycleScope.launch {
            // Events are collected only while at least STARTED; collection stops on stop and
            // restarts on start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only Close is acted on; other events are ignored here.
                viewModel.events.collect { event ->
                    if (event == VolkswagenAuthWebViewViewModel.VolkswagenAuthWebViewEvent.Close) {
                        finish()
                    }
                }
            }
        }
    }

    companion object IntentFactory {
        /**
         * Private, so callers must use createIntent to supply the URL.
         */
        private const val OAUTH_URL_EXTRA = "EXTRA_OAUTH_URL"

        /**
         * The result intent carries the auth result under this key only alongside RESULT_OK.
         */
        const val KEY_RESULT_VOLKSWAGEN_AUTH = "RESULT_VOLKSWAGEN_AUTH"

        /**
         * Use this to start the activity
         */
        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, VolkswagenAuthActivity::class.java).apply {
                putExtra(OAUTH_URL_EXTRA, url)
            }
        }
    }
}
