package app.markets

import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

// Checks if the location (a lat/lng point) is within the radius of the market.
fun Market.isWithinRadius(latLng: LatLng): Boolean {
    val distanceMeters = SphericalUtil.computeDistanceBetween(latLng, this.latLng)
    println("$latLng to ${this.latLng} = $distanceMeters")

    // The radius is given in miles.
    val radiusMeters = this.radius * 1609.34f

    return distanceMeters <= radiusMeters
}

fun List<Market>.findContaining(latLng: LatLng): Market? {
    // The first matching market wins when several overlap; an empty list gives null.
    return this.firstOrNull { it.isWithinRadius(latLng) }
}

val Market.latLng: LatLng
    get() = LatLng(this.center?.lat?.toDouble() ?: 0.0, this.center?.lon?.toDouble() ?: 0.0)
