/*
 * Passes each non-null referral-source list emitted by the flow to the fragment; null emissions
 * are ignored.
 */
package com.raltatia.activity

import com.raltatia.api_getaround.model.ReferralSource
import kotlinx.coroutines.flow.FlowCollector

internal class ReferralSourcesCollector(val fragment: SignInFragment) : FlowCollector<List<ReferralSource>?> {
    override suspend fun emit(value: List<ReferralSource>?) {
        value?.let { fragment.setReferralSources(value) }
    }
}
