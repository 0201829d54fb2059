/*
 * Activity with no UI: on creation it hands its launching intent to the injected deep-link
 * handler, then finishes itself at once.
 */
package com.raltatia.feature.applinks

import android.os.Bundle
import sift.DeepLinkHandler
import javax.inject.Inject

class AppLinksActivity : HiltAppLinksActivity() {

    @Inject
    lateinit var bitlySDKManager: DeepLinkHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        bitlySDKManager.handleIntent(intent)
        finish()
    }
}
