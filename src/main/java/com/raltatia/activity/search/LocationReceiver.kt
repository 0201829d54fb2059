/*
 * Pans the search fragment's map camera to each location it is called with, keeping the current
 * zoom; nothing happens while the fragment's map is null.
 */
package com.raltatia.activity.search

import android.location.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

internal class LocationReceiver(private val fragment: SearchFragment) : (Location) -> Unit {
    override fun invoke(location: Location) {
        fragment.map?.animateCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    location.latitude,
                    location.longitude
                )
            )
        )
    }
}
