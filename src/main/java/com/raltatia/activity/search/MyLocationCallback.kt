/*
 * Handles fused location results for the search fragment, hiding the detecting-location dialog on
 * every result and panning the map to the first location in it.
 */
package com.raltatia.activity.search

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

class MyLocationCallback(private val fragment: SearchFragment) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        fragment.hideDetectingLocationDialog()
        // An empty result leaves updates running and the timeout pending.
        result.locations.firstOrNull()?.let { location ->
            // Cancel the pending location timeout message
            fragment.handler.removeMessages(10001)
            // Unregisters itself, so only one fix pans the camera.
            fragment.fusedLocationManager.removeLocationUpdates(this)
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
}
