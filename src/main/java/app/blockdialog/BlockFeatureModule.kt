/*
 * Factory that returns a new BlockFeatureState and a RideshareMenuItem built from the given
 * LaunchDarklyManager on every call.
 */
package app.blockdialog

import app.featureflags.LaunchDarklyManager
import rideshare.search.RideshareMenuItem

class BlockFeatureModule {

    fun createBlockFeatureState(): BlockFeatureState {
        return BlockFeatureState()
    }

    fun createBlockFeatureController(
        launchDarklyManager: LaunchDarklyManager
    ): RideshareMenuItem {
        return RideshareMenuItem(launchDarklyManager)
    }
}
