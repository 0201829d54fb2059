/*
 * Camera helpers for GoogleMap that take nullable targets and skip whichever one is null.
 */
package app.ext

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

/**
 * Recentres first and then sets the zoom, as two separate instant updates. Passing neither
 * argument leaves the camera unchanged.
 */
fun GoogleMap.moveCamera(latLng: LatLng? = null, zoomTo: Float? = null) {
    latLng?.let {
        val update = CameraUpdateFactory.newLatLng(latLng)
        moveCamera(update)
    }
    zoomTo?.let {
        val update = CameraUpdateFactory.zoomTo(zoomTo)
        moveCamera(update)
    }
}

/**
 * Animates the camera to fit the bounds, with padding given in pixels; a null bounds does nothing.
 */
fun GoogleMap.moveCameraToBounds(bounds: LatLngBounds? = null, padding: Int = 0) {
    bounds?.let {
        val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        animateCamera(update)
    }
}

fun GoogleMap.animateCamera(latLng: LatLng?, zoomTo: Float?) {
    latLng?.let {
        val update = CameraUpdateFactory.newLatLng(latLng)
        moveCamera(update)
    }
    zoomTo?.let {
        val update = CameraUpdateFactory.zoomTo(zoomTo)
        moveCamera(update)
    }
}
