/*
 * Sends two analytics events for the license scan flow through the injected AnalyticsManager: one
 * when a scan starts and one when a step finishes. Both carry a flow property taken from the
 * country's support status. Completion events also carry the step name and a boolean outcome.
 */
package com.raltatia.ui.account.license.scan

import com.raltatia.core.analytics.AnalyticsManager
import app.ext.filterNonNullValues
import com.raltatia.core.analytics.Trackable
import javax.inject.Inject
import geo.Countries

class IxrerexTracker @Inject constructor(private val analyticsManager: AnalyticsManager) {

    companion object {
        /**
         * Only MVR_SUPPORTED maps to mvr_supported; every other CountrySupport value reports
         * non_mvr_supported.
         */
        private fun toFlowName(status: Countries.CountrySupport): String =
            when (status) {
                Countries.CountrySupport.MVR_SUPPORTED -> "mvr_supported"
                else -> "non_mvr_supported"
            }
    }

    enum class Step(val value: String) {
        LICENSE("license"),
        PASSPORT_SELFIE("passport_selfie")
    }

    internal fun trackStart(status: Countries.CountrySupport) {
        println("trackStart")

        analyticsManager.track(
            Trackable.Default(
                "User Started Ixrerex",
                mapOf(
                    "flow" to toFlowName(status)
                ).filterNonNullValues()
            )
        )
    }

    /**
     * The activity passes outcome as true only when the returned result code is RESULT_OK.
     */
    internal fun trackComplete(status: Countries.CountrySupport, outcome: Boolean, step: Step) {
        println("trackComplete")

        analyticsManager.track(
            Trackable.Default(
                "User Completed Ixrerex",
                mapOf(
                    "flow" to toFlowName(status),
                    "step" to step.value,
                    "outcome" to outcome
                ).filterNonNullValues()
            )
        )
    }
}
