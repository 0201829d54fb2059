package com.raltatia.activity

import com.raltatia.api_getaround.model.ReferralSource
import kotlinx.coroutines.flow.FlowCollector

private class ReferralSourcesCollector(val fragment: SignInFragment) : FlowCollector<List<ReferralSource>?> {
    override suspend fun emit(value: List<ReferralSource>?) {
        // Null emissions are skipped. An empty list is still passed on.
        value?.let { fragment.setReferralSourcesAction(value) }
    }
}
