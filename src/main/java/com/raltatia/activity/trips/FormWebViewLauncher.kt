/*
 * Opens the form web-view activity for the URL carried by each Claims action emitted.
 */
package com.raltatia.activity.trips

import com.raltatia.activity.webview.FormWebViewActivity
import kotlinx.coroutines.flow.FlowCollector

internal class FormWebViewLauncher(
    private val fragment: TripFragment,
) : FlowCollector<ClaimAction> {
    override suspend fun emit(value: ClaimAction) {
        // Other ClaimAction types are ignored; requireContext throws if the fragment is detached
        // when a claim arrives.
        if (value is ClaimAction.Claims) {
            fragment.startActivity(
                FormWebViewActivity.createIntent(
                    fragment.requireContext(),
                    value.url,
                ),
            )
        }
    }
}
