package com.raltatia.ui.account.license.scan

import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import javax.inject.Inject
import geo.LicenseSupport

class IxrerexTracker @Inject constructor(private val analyticsManager: AnalyticsManager) {

    companion object {
        /**
         * Any status other than MVR_SUPPORTED is reported as "non_mvr_supported".
         */
        private fun toFlowName(status: LicenseSupport.Status): String =
            when (status) {
                LicenseSupport.Status.MVR_SUPPORTED -> "mvr_supported"
                else -> "non_mvr_supported"
            }
    }

    /**
     * value is the exact string sent as the "step" property.
     */
    enum class Step(val value: String) {
        LICENSE("license"),
        PASSPORT_SELFIE("passport_selfie")
    }

    fun trackStart(status: LicenseSupport.Status) {
        println("trackStart")

        analyticsManager.track(
            Trackable.SimpleTrackable(
                "User Started Ixrerex",
                mapOf(
                    "flow" to toFlowName(status)
                )
            )
        )
    }

    /**
     * outcome is sent as a boolean, true only when the scan activity returned RESULT_OK.
     */
    fun trackComplete(status: LicenseSupport.Status, outcome: Boolean, step: Step) {
        println("trackComplete")

        analyticsManager.track(
            Trackable.SimpleTrackable(
                "User Completed Ixrerex",
                mapOf(
                    "flow" to toFlowName(status),
                    "step" to step.value,
                    "outcome" to outcome
                )
            )
        )
    }
}
