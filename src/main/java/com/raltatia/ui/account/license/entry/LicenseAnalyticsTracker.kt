/*
 * Sends one "Driver License Entered" analytics event built from a LicenseAnalyticsData. Each
 * property becomes a map entry under its own name, and the map goes through filterNonNullValues
 * before being wrapped in a Trackable.Default and passed to the AnalyticsManager.
 */
package com.raltatia.ui.account.license.entry

import com.raltatia.core.analytics.AnalyticsManager
import app.ext.filterNonNullValues
import com.raltatia.core.analytics.Trackable
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject

class LicenseAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val launchDarklyManager: LaunchDarklyManager
) {

    companion object

    fun trackLicenseEntered(data: LicenseAnalyticsData) {
        // The event name and keys are string literals, so renaming a data class property does not
        // change what is sent.
        analyticsManager.track(
            Trackable.Default(
                "Driver License Entered",
                mapOf(
                    "user_id" to data.user_id,
                    "linked_flow" to data.linked_flow,
                    "driver_license_id" to data.driver_license_id,
                    "license_subdivision" to data.license_subdivision,
                    "license_country" to data.license_country,
                    "scanned" to data.scanned
                ).filterNonNullValues()
            )
        )
    }
}
