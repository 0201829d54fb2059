/*
 * Applies the rideshare switch choice: saves it in the view model and hides the sheet, and when
 * enabling with the cities view absent or hidden, searches at the map camera's target.
 */
package com.raltatia.activity.search

import androidx.core.view.isVisible
import ext.hide

internal class RideshareSwitchListener(private val fragment: SearchFragment) : (Boolean) -> Unit {
    override fun invoke(isRidesharingSelected: Boolean) {
        fragment.viewModel.setRideshareEnabled(isRidesharingSelected)
        fragment.rideshareSwitchBottomSheet.hide()

        if (isRidesharingSelected) {
            if (fragment.citiesView?.isVisible != true) {
                fragment.map?.cameraPosition?.target?.let { location ->
                    fragment.viewModel.searchAt(location)
                }
            }
        }
    }
}
