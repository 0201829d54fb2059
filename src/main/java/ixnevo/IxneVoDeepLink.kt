/*
 * Builds the user_merge_request deep link carrying the session user's id and email.
 */
package ixnevo

import deeplink.DeepLinks
import app.network2.UserSession
import javax.inject.Inject

class IxneVoDeepLink @Inject constructor(
    private val userProvider: UserSession,
) {
    /**
     * A missing id or email is sent as an empty string, so both keys are always present.
     */
    fun buildMergeRequestLink(): String {
        val params = mapOf(
            "userId" to (userProvider.userId ?: ""),
            "userEmail" to (userProvider.user?.email ?: ""),
        )
        return DeepLinks.buildUri("user_merge_request", null, params).toString()
    }

    companion object
}
