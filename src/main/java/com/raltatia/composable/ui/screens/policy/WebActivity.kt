/*
 * Opens a web page in a Compose screen: createIntent packs the URL and optional title into extras,
 * and onCreate reads them back to show WebViewScreen, finishing the activity when that screen's
 * callback fires.
 */
package com.raltatia.composable.ui.screens.policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.MaterialTheme
import ui.policy.cancellation.WebViewScreen

class WebActivity : AppCompatActivity() {

    companion object {

        @Suppress("SameParameterValue")
        fun createIntent(context: Context, url: String, title: String? = null): Intent {
            return Intent(context, WebActivity::class.java).apply {
                // These extra keys must match the strings read in onCreate, or the page and title
                // are lost.
                putExtra("EXTRA_WEB_VIEW_URL", url)
                putExtra("EXTRA_WEB_VIEW_TITLE", title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing URL falls back to a fixed default page, while a missing title stays null.
        val url = intent.getStringExtra("EXTRA_WEB_VIEW_URL") ?: "https://carrental.example"
        val title = intent.getStringExtra("EXTRA_WEB_VIEW_TITLE")

        setContent {
            MaterialTheme {
                WebViewScreen(url = url, title = title) {
                    finish()
                }
            }
        }
    }
}
