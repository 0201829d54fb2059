/*
 * Updates the car distance label from a device location. It measures the spherical distance
 * between the car and the location in meters, converts it to miles, and writes it only while the
 * fragment is at least resumed.
 */
package com.raltatia.activity.search

import android.location.Location
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.ext.isAtLeast
import ext.show
import app.di3.ViewIds
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil as GeoUtils

internal class CarDetailFragmentCarLocationUpdater(private val car: SmallCar?, private val fragment: CarDetailFragment) : (Location) -> Unit {
    override fun invoke(location: Location) {
        val carLng = car?.longitude
        val carLat = car?.latitude
        if (carLat != null && carLng != null) {
            // Distance is in meters; 1609.34 meters per mile
            val distanceInMiles = (
                GeoUtils.computeDistanceBetween(
                    LatLng(carLat.toDouble(), carLng.toDouble()),
                    LatLng(location.latitude, location.longitude)
                ) / 1609.34f
                ).toDouble()
    
            // A car without coordinates changes nothing, and a fragment that isn't resumed is
            // skipped so requireView isn't reached when the view may be gone.
            if (fragment.isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.requireView().findViewById<TextView>(ViewIds.car_distance)!!.apply {
                    show()
                }
                // Example: 1609.34 m shows as 1.0 and 4828.02 m as 3.0 through the miles template.
                fragment.requireView().findViewById<TextView>(ViewIds.car_distance)!!.text =
                    fragment.getString(R.string.car_profile_distance_in_miles, distanceInMiles)
            }
        }
    }
}
