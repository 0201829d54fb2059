/*
 * Picks the support phone number based on a feature flag.
 */
package support.phone

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

class SupportPhone(
    private val launchDarklyMag: LaunchDarklyManager,
) {
    /**
     * The flag is checked on every call.
     */
    fun phoneNumber(): String =
        if (launchDarklyMag.isFlagEnabled(FeatureFlag.USE_NEW_CH_PHONE_LINE)) {
            "+1 (555) 010-0001"
        } else {
            "+1 (555) 010-0002"
        }
}
