/*
 * Shows a web page in Compose and returns to the caller once the page navigates to the callback
 * URL. createIntent packs both URLs as extras, and onCreate reads them back, finishing at once if
 * either is missing. When CallbackWebViewScreen reports a match, the full matched URL is returned
 * as RESULT_URL with RESULT_OK.
 */
package com.raltatia.feature.insurance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import api.keys.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AxleWebViewActivity : Hilt_AxleWebViewActivity() {
    companion object {
        fun createIntent(context: Context, url: String, callbackUrl:String): Intent {
            return Intent(context, AxleWebViewActivity::class.java).apply {
                putExtra("EXTRA_URL", url)
                putExtra("EXTRA_CALLBACK_URL", callbackUrl)
            }
        }
    }

    @Inject
    lateinit var configs: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra("EXTRA_URL")
        val callbackUrl = intent.getStringExtra("EXTRA_CALLBACK_URL")

        if (url == null || callbackUrl == null) {
            finish()
            return
        }

        setContent {
            // The configured swagger_url property is passed as an extra URL, so the loading
            // indicator stays up once a request touches it.
            CallbackWebViewScreen(url = url, callbackUrls = listOf(callbackUrl), extraUrls = listOf(configs.currentConfig.getProperty("swagger_url"))) { callbackUrl ->
                val resultIntent = Intent().apply {
                    putExtra("RESULT_URL", callbackUrl)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }
}
