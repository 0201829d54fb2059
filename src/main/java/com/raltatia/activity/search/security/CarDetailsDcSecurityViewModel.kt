/*
 * Gives the car details map a jitter radius of 0.25 when the home-location hiding flag is on and
 * 0.0 otherwise, and the base class treats 0.0 as no filtering.
 */
package com.raltatia.activity.search.security

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import provider.LegacyUserProvider

class CarDetailsDcSecurityViewModel(
    legacyUserProvider: LegacyUserProvider,
    val launchDarklyManager: LaunchDarklyManager
) : MapDcSecurityViewModel(legacyUserProvider) {

    /**
     * The flag is read again on every call, so each user update sees the flag's current value.
     */
    override fun radiusOfUncertainty(): Double {
        val hideHomeLocationFromCarDetailPage =
            launchDarklyManager.isFlagEnabled(FeatureFlag.SECURITY_HIDE_CAR_DETAILS_HOME_LOCATION)

        return if (hideHomeLocationFromCarDetailPage)
            MILES_TO_MOVE_CAR_DETAIL_MAP_CENTER
        else
            0.0
    }

    companion object {
        const val MILES_TO_MOVE_CAR_DETAIL_MAP_CENTER = 0.25
    }
}
