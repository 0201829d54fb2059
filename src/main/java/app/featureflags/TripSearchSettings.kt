package app.featureflags

import logging.AppLogger

/**
 * An object used to contain trip search settings that are retrieved from the feature flag manager.
 */
object TripSearchSettings {
    /**
     * Must be assigned before either getter runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var launchDarklyManager: LaunchDarklyManager

    /**
     * The maximum trip lead time. Falls back to 28 when the flag is unset or zero.
     */
    fun getMaxLeadTime(): Int {
        val maxLeadTime = launchDarklyManager.getIntFlag(FeatureFlag.TRIP_END_MAX_LEAD_TIME)
        AppLogger.tag("DevDebug").debug("maxlead $maxLeadTime")
        // Values truncate first, so a flag of 0.4 becomes 0 and falls back to 28, while 14.6 gives
        // 14.
        return if (maxLeadTime == null || maxLeadTime == 0) {
            28
        } else {
            maxLeadTime
        }
    }

    fun isDefaultNoSearchTimes(): Boolean =
        launchDarklyManager.isFlagEnabled(FeatureFlag.DEFAULT_NO_SEARCH_TIMES)
}
