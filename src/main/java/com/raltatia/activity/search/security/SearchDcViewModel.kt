/*
 * Takes the search map's jitter radius straight from a float flag, so any value at or below 0.0
 * leaves coordinates unfiltered by the base class.
 */
package com.raltatia.activity.search.security

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import provider.LegacyUserProvider

class SearchDcViewModel(
    legacyUserProvider: LegacyUserProvider,
    val launchDarklyManager: LaunchDarklyManager
) : MapDcSecurityViewModel(legacyUserProvider) {

    override fun radiusOfUncertainty(): Double =
        launchDarklyManager.getFloatFlag(FeatureFlag.SECURITY_MASK_HOME_LOCATION).toDouble()
}
