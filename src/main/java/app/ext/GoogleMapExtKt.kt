package app.ext

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import gm.b_2
import gm.c_2

/**
 * Each non-null argument is its own update, position before zoom. Nulls are skipped.
 */
fun c_2.moveCamera(latLng: LatLng? = null, zoomTo: Float? = null) {
    latLng?.let {
        val update = b_2.b(latLng)
        c(update)
    }
    zoomTo?.let {
        val update = b_2.g(zoomTo)
        c(update)
    }
}

/**
 * Null bounds leaves the camera as is.
 */
fun c_2.moveCameraToBounds(bounds: LatLngBounds? = null, padding: Int = 0) {
    bounds?.let {
        val update = b_2.c(bounds, padding)
        c(update)
    }
}

/**
 * Same order and null handling, but both arguments are required.
 */
fun c_2.animateCamera(latLng: LatLng?, zoomTo: Float?) {
    latLng?.let {
        val update = b_2.b(latLng)
        h(update)
    }
    zoomTo?.let {
        val update = b_2.g(zoomTo)
        h(update)
    }
}
