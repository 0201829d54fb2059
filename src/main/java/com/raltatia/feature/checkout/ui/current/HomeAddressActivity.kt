/*
 * Hosts the home address Compose screen and closes itself when the view model signals: one flow
 * just finishes, the other reports success to the caller first. The screen and these collectors
 * share one view model instance.
 */
package com.raltatia.feature.checkout.ui.current

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltatia.feature.checkout.HomeAddressViewModel
import homeaddress.HomeAddressScreen
import kotlinx.coroutines.launch
import app.theme.AppTheme

class HomeAddressActivity : HiltHomeAddressActivity() {

    private val viewModel by viewModels<HomeAddressViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection runs only while the activity is at least started and restarts after each
            // stop.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Only true values finish the activity; false emissions are ignored.
                    viewModel.exitBack.collect { shouldExit ->
                        if (shouldExit) finish()
                    }
                }
                launch {
                    viewModel.savedDone.collect { saved ->
                        if (saved) {
                            // The result must be set before finish so the caller receives
                            // RESULT_OK; the exitBack path leaves the default result.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
        }
        setContent {
            AppTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    HomeAddressScreen(viewModel = viewModel)
                }
            }
        }
    }
}
