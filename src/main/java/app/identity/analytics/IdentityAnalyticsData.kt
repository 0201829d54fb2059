/*
 * Holds the values the tracker copies into an identity-info analytics event.
 */
package app.identity.analytics

import app.common2.AppConstants

data class IdentityAnalyticsData(
    val user_id: String?,
    val linked_flow: AppConstants.OnboardingStep?,
    val identity_id: String?,
    val identity_type: IdentityType,
    val scanned: Boolean
) {

    enum class IdentityType(val type: String) {
        SOCIAL("SOCIAL"),
        /**
         * The sent value uses a hyphen, unlike the constant name.
         */
        DRIVERLICENSE("DRIVER-LICENSE"),
        PASSPORT("PASSPORT"),
        SELFIE("SELFIE")
    }
}
