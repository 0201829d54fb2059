/*
 * Gives static access to one feature flag check through a manager that must be assigned before the
 * check is first called.
 */
package featureflags

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

class LaunchDarklyHolder {

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var launchDarklyManager: LaunchDarklyManager

        fun isProgressivePricingDisclosureEnabled(): Boolean {
            return launchDarklyManager.isFlagEnabled(
                FeatureFlag.PROGRESSIVE_PRICING_DISCLOSURE
            )
        }
    }
}
