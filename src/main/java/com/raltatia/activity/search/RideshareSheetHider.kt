/*
 * Callable that hides the fragment's rideshare switch bottom sheet.
 */
package com.raltatia.activity.search

import ext.hide

internal class RideshareSheetHider(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.rideshareSwitchBottomSheet.hide()
    }
}
