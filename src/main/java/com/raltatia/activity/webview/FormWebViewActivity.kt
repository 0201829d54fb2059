/*
 * Shows the activity_form_webview layout when created, and createIntent builds the intent that
 * starts it, with the page address stored under the formUrl extra.
 */
package com.raltatia.activity.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R

class FormWebViewActivity : BaseFormWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_webview)
    }

    companion object {
        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, FormWebViewActivity::class.java)
            intent.putExtra("formUrl", url)
            return intent
        }
    }
}
