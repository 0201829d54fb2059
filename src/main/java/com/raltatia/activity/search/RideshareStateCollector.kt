/*
 * Handles one rideshare state value: only true calls MainActivity.openDriveWithUber, while any
 * value, null included, then refreshes rideshare in the view model.
 */
package com.raltatia.activity.search

import com.raltatia.activity.MainActivity

internal class RideshareStateCollector(private val fragment: SearchFragment) {
    fun collect(shouldLaunchUber: Boolean?) {
        if (shouldLaunchUber == true) {
            (fragment.requireActivity() as MainActivity).openDriveWithUber()
        }

        fragment.viewModel.refreshRideshare()
    }
}
