/*
 * Gives access to time-constraint values from a JSON feature flag. The values are parsed once, on
 * first access, while hasValues reads the flag again on every call.
 */
package app.fendetia

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

class FendeTiaValuesHolder(
    private val launchDarklyManager: LaunchDarklyManager
) {
    /**
     * Holds null if parsing failed, and keeps that result for the life of this holder.
     */
    val values by lazy {
        TimeConstraintsConfig.parseTimeConstraints(launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_VALUES))
    }

    fun hasValues() = TimeConstraintsConfig.hasValidConstraints(launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_VALUES))
}
