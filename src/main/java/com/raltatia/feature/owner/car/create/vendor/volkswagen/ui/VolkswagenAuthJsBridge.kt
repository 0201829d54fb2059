/*
 * Forwards a string that the page's JavaScript passes to volkswagenAuthFinished on to the given
 * callback.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui

import android.webkit.JavascriptInterface

class VolkswagenAuthJsBridge(private val volkswagenAuthFinishedFn: (result: String?) -> Unit) {

    @JavascriptInterface
    fun volkswagenAuthFinished(result: String) {
        volkswagenAuthFinishedFn(result)
    }
}
