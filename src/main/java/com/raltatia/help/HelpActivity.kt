/*
 * Shows the help screen in Compose and hands the view model's one-off effects to the event
 * handler, collecting them only while the activity is started.
 */
package com.raltatia.help

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.theme.AppTheme

@AndroidEntryPoint
class HelpActivity : HiltHelpActivity() {
    @Inject lateinit var instrumentation: HelpAnalytics

    private val viewModel: HelpViewModel by viewModels()
    private val effectHandler = HelpEventHandler(this@HelpActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent { AppTheme { HelpScreen(model = viewModel, onBackClick = { finish() }) } }

        lifecycleScope.launch {
            // Collection pauses below STARTED; effects sent meanwhile wait in the view model's
            // conflated channel, where a newer effect replaces an older one.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effects.collect(effectHandler::handleEvent)
            }
        }

        instrumentation.trackScreenLoaded()
    }
}
