/*
 * Builds a map bounding box for a market by offsetting its center by its radius toward the
 * southwest and the northeast.
 */
package app.usecase

import com.google.maps.android.SphericalUtil
import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

fun Market.marketBounds(): LatLngBounds {
    val latLngCenter = LatLng(center?.lat?.toDouble() ?: 0.0, center?.lon?.toDouble() ?: 0.0)
    // The market radius is given in miles; convert to meters
    val radiusInMeters = radius * 1609.34f

    // The radius is applied along the diagonal, so each axis gets about radius/√2: 10 miles is
    // 16093.4 m, or roughly 11.4 km east and west of center.
    val southwest = SphericalUtil.computeOffset(
        latLngCenter,
        radiusInMeters.toDouble(),
        225.0
    )
    val northeast = SphericalUtil.computeOffset(
        latLngCenter,
        radiusInMeters.toDouble(),
        45.0
    )
    return LatLngBounds(southwest, northeast)
}
