/*
 * Launches sign-in event and referral-source collection as two parallel coroutines in the given
 * scope, returning without waiting for either.
 */
package com.raltatia.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ViewCreatedCoroutine(val fragment: SignInFragment) {
    suspend fun run(scope: CoroutineScope) {
        scope.launch { UiEventCollectorCoroutine(fragment = fragment).run() }

        scope.launch { ReferralSourcesCoroutine(fragment = fragment).run() }
    }
}
