/*
 * Suspends collecting the view model's referral sources into the fragment until the flow ends or
 * is cancelled.
 */
package com.raltatia.activity

internal class ReferralSourcesCoroutine(val fragment: SignInFragment) {
    suspend fun run() {
        fragment.viewModel.referralSources.collect(
                ReferralSourcesCollector(
                        fragment = fragment
                )
        )
    }
}
