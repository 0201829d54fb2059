/*
 * Shows a guide whose type arrives as an intent extra. On creation the type is read and passed to
 * the view model to build its items, and the Compose screen renders that model. Navigation events
 * are collected only while started, and a FINISH event closes the activity.
 */
package com.raltatia.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ext.putParcelableExtra
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** Activity showing an information guide of a given type. */
class InformationGuideActivity : InformationGuideBaseActivity() {

    private val viewModel: InformationGuideScreenViewModel by viewModels()

    companion object LAUNCHER {
        fun createIntent(context: Context, guideType: InformationGuideType): Intent {
            val intent = Intent(context, InformationGuideActivity::class.java).apply {
                // This key must match the one read back in onCreate.
                putParcelableExtra("com.raltatia.extras.EXTRA_INFORMATION_TYPE", guideType)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra there is nothing to show, so the activity finishes and returns before
        // the model or content is set up.
        val guideType = intent.getParcelableExtra<InformationGuideType>("com.raltatia.extras.EXTRA_INFORMATION_TYPE") ?: run {
            finish()
            return
        }
        viewModel.createItems(guideType)

        setContent {
            InformationGuideScreen(model = viewModel)
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.navigationEvents
                    .filter { it == GuideAction.FINISH }
                    .collect { finish() }
            }
        }
    }
}
