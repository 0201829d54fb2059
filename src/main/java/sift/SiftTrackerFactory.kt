/*
 * Builds a SiftTracker from the Sift account id and beacon key in AppConfig.
 */
package sift

import api.keys.AppConfig

class SiftTrackerFactory {
    fun create(configs: AppConfig): SiftTracker {
        return SiftTracker(configs.siftAccountId, configs.siftBeaconKey)
    }
}
