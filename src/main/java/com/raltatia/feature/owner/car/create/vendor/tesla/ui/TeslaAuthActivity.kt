/*
 * Shows the Tesla authorization web screen for one car. createIntent puts the car id in the
 * intent, and onCreate reads it back. onCreate then calls getAuthUrl and sets TeslaAuthWebScreen
 * as the content. The activity closes when the screen's onClose runs or when the view model emits
 * DismissEvent.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui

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

@AndroidEntryPoint
class TeslaAuthActivity : Hilt_TeslaAuthActivity() {

    private val viewModel: TeslaAuthWebViewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val carId = intent.extras?.getString(EXTRA_CAR_ID)
        // Without a car id the activity reports the error and finishes before any content is set.
        if (carId == null) {
            CrashReporter.logException(IllegalStateException("Missing car id"))
            finish()
            return
        }

        viewModel.getAuthUrl(carId)

        setContent {
            TeslaAuthWebScreen(
                model = viewModel,
                onClose = { finish() },
            )
        }

        lifecycleScope.launch {
            // Events are collected only while the activity is at least STARTED, and collection
            // restarts after each stop and start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventsFlow.collect { uiEvent ->
                    when (uiEvent) {
                        TeslaAuthWebViewViewModel.UiEvent.DismissEvent -> finish()
                    }
                }
            }
        }
    }

    companion object {
        private const val EXTRA_CAR_ID = "EXTRA_CAR_ID"

        /**
         * This is the intended way to start the activity, because it stores the car id under the
         * same key that onCreate reads.
         */
        fun createIntent(context: Context, carId: String): Intent {
            return Intent(context, TeslaAuthActivity::class.java)
                .apply { putExtra(EXTRA_CAR_ID, carId) }
        }
    }
}
