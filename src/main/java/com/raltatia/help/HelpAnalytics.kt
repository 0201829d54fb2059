/*
 * Sends Help-screen analytics through AnalyticsManager: a screen-load event and a click event. The
 * click event's name property comes from a fixed English title per HelpItemType, not from the
 * localized titleId. Only the click event adds the session's user id, and its map goes through
 * filterNonNullValues before tracking.
 */
package com.raltatia.help

import javax.inject.Inject
import app.ext.filterNonNullValues
import app.network2.UserSession
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.help.HelpItemType.*

class HelpAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession,
) {
    companion object

    // The when covers every constant with no else branch, so a new HelpItemType fails compilation
    // until it gets a title here. These labels stay the same whatever the device locale.
    private fun titleOf(itemType: HelpItemType): String {
        return when (itemType) {
            FAQ -> "FAQs"
            RentalPolicies -> "Rental Policies"
            TermsOfService -> "Terms of Service"
            PrivacyPolicy -> "Privacy Policy"
            CallGetaround -> "Call Acme"
            ContactGetaround -> "Contact Acme"
            RateApp -> "Rate The App"
            OpenSourceLicense -> "Open Source Licenses"
        }

    }

    fun trackItemClick(
        itemType: HelpItemType,
    ) {
        analyticsManager.track(
            Trackable.Default(
                name = "Button Clicked",
                properties = mapOf(
                    "context" to "Help",
                    "name" to titleOf(itemType),
                    "user_id" to userProvider.userId,
                ).filterNonNullValues()
            )
        )
    }

    fun trackScreenLoaded() {
        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf("name" to "Help")
            )
        )
    }
}
