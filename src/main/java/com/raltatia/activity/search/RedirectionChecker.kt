package com.raltatia.activity.search

import android.util.Log
import app.blockdialog.RedirectionDialog.Companion.RedirectionType as REDIRECTION_TYPE
import app.blockdialog.RedirectionDialog.Companion.RedirectionType.REDIRECTION_SEARCH_GLOBAL_PHASE_0_TYPE
import app.blockdialog.RedirectionDialog.Companion.RedirectionType.REDIRECTION_SEARCH_IL_TYPE
import app.blockdialog.RedirectionDialog.Companion.RedirectionType.TRIP_CUTOFF_DATE_IL_TYPE
import app.common.CarZoneHelper
import app.common.CarZoneHelper.Companion.RedirectionState.ILLINOIS
import app.ext.formatDateTime2
import app.featureflags.FeatureFlag.GLOBAL_MIGRATION_DONE_DATE
import app.featureflags.FeatureFlag.GLOBAL_MIGRATION_START_DATE
import app.featureflags.FeatureFlag.INTEGRATION_FULL_ROLLOUT_PHASE
import app.featureflags.FeatureFlag.INTEGRATION_MVP_BEFORE_MIGRATION_DATE_IL
import app.featureflags.FeatureFlag.INTEGRATION_MVP_CLIENT_REDIRECTIONS_IL
import app.featureflags.FeatureFlag.INTEGRATION_MVP_TRIP_CUTOFF_DATE_IL
import app.featureflags.LaunchDarklyManager
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class RedirectionChecker(val launchDarklyManager: LaunchDarklyManager)  {
    /**
     * date is a yyyy-MM-dd string for display; null when the redirection carries no date.
     */
    data class RedirectionData(
        val type: REDIRECTION_TYPE,
        val date: String? = null
    )

    /**
     * Search redirection for Illinois
     * if INTEGRATION_MVP_CLIENT_REDIRECTIONS_IL is enabled and the location is within Illinois:
     * - Redirect if now is before INTEGRATION_MVP_BEFORE_MIGRATION_DATE_IL
     * - Otherwise redirect if the trip ends before INTEGRATION_MVP_TRIP_CUTOFF_DATE_IL
     */
    fun chicagoRedirectionCheck(
        now: DateTime,
        lat: Double,
        lng: Double,
        tripEnd: DateTime?
    ): RedirectionData? {
        /**
         * Both the flag and the Illinois area check must hold; otherwise null.
         */
        if (launchDarklyManager.isFlagEnabled(INTEGRATION_MVP_CLIENT_REDIRECTIONS_IL) &&
            CarZoneHelper.isLocationInRedirectionArea(lat, lng, ILLINOIS)
        ) {
            // DateTime.parse throws IllegalArgumentException on an empty or malformed flag value.
            // Nothing here catches it, so it reaches the caller.
            val ilMigrationDate =
                DateTime.parse(launchDarklyManager.getStringFlag(INTEGRATION_MVP_BEFORE_MIGRATION_DATE_IL, ""))
            val ilTripDate =
                DateTime.parse(launchDarklyManager.getStringFlag(INTEGRATION_MVP_TRIP_CUTOFF_DATE_IL, ""))

            //Redirect if now is before the Illinois migration date
            if (now.isBefore(ilMigrationDate))
                // Before the migration date every search in the area redirects, whatever the trip
                // end.
                return RedirectionData(REDIRECTION_SEARCH_IL_TYPE)

            //Redirect if the trip ends before the Illinois trip cutoff date
            if (tripEnd?.isBefore(ilTripDate) == true)
                // A null tripEnd never matches. The date passed on is the migration date, not the
                // cutoff date.
                return RedirectionData(TRIP_CUTOFF_DATE_IL_TYPE, ilMigrationDate.formatDateTime2(DateTimeFormat.forPattern("yyyy-MM-dd")))
        }
        return null
    }

    /**
     * Phase 0 Redirection
     * If the trip :
     * - trip start is before GLOBAL_MIGRATION_DONE_DATE
     * ---Redirect
     *
     * If the trip :
     * - trip end is before GLOBAL_MIGRATION_DONE_DATE
     * ---Redirect
     *
     * Returns null if INTEGRATION_FULL_ROLLOUT_PHASE is not 0
     * returns the redirection data if the Trip is eligible for the Redirection LDM Type
     */
    fun globalRedirectionPhaseZeroCheck(
        tripStart: DateTime,
        tripEnd: DateTime
    ): RedirectionData? {
        //Integration Phase is not 0 so we do not need to continue the redirect Phase 0
        if (launchDarklyManager.getIntFlag(INTEGRATION_FULL_ROLLOUT_PHASE) != 0) return null

        // Empty or malformed date flags are logged and treated as no redirection.
        try {
            val migrationStartDate =
                DateTime.parse(launchDarklyManager.getStringFlag(GLOBAL_MIGRATION_START_DATE, ""))
            val migrationDoneDate =
                DateTime.parse(launchDarklyManager.getStringFlag(GLOBAL_MIGRATION_DONE_DATE, ""))

            // Either end before the done date is enough, so any trip starting before it redirects
            // even if it ends later.
            if (tripStart.isBefore(migrationDoneDate) || tripEnd.isBefore(migrationDoneDate))
                // Carries the migration start date, not the done date.
                return RedirectionData(REDIRECTION_SEARCH_GLOBAL_PHASE_0_TYPE,
                    migrationStartDate.formatDateTime2(DateTimeFormat.forPattern("yyyy-MM-dd")))
        } catch (ex: IllegalArgumentException) {
            Log.e("RedirectionChecker", "globalRedirectionPhaseZeroCheck : $ex")
        }
        return null
    }
}
