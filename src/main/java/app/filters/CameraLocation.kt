/*
 * Holds a map camera position as a LatLng plus a zoom level that defaults to 13, with value-based
 * equality and one shared default instance.
 */
package app.filters

import com.google.android.gms.maps.model.LatLng

class CameraLocation(val latLng: LatLng, val zoom: Float = 13f) {
    companion object {
        /** 기본 카메라 위치 (확대 수준은 기본값) */
        private val DEFAULT = CameraLocation(LatLng(37.775, -122.4183))

        fun getDefault(): CameraLocation {
            return DEFAULT
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraLocation) return false

        if (latLng != other.latLng) return false
        // Zoom is compared with compareTo and hashed with Float.hashCode, so equal locations
        // produce equal hashes.
        if (zoom.compareTo(other.zoom) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latLng.hashCode()
        result = 31 * result + zoom.hashCode()
        return result
    }

    override fun toString(): String {
        return "CameraLocation(latLng=$latLng, zoom=$zoom)"
    }
}
