/*
 * Converts a GeoPoint into a Maps LatLng or an Android Location; each returns null unless both
 * latitude and longitude are present.
 */
@file:JvmName("GeoPointExtKt")

package com.raltatia.network.swagger.model.extensions

import android.location.Location
import com.raltatia.api_getaround.model.GeoPoint
import com.google.android.gms.maps.model.LatLng

val GeoPoint.latLng: LatLng?
    get() {
        val latitude = lat ?: return null
        val longitude = lon ?: return null
        return LatLng(latitude.toDouble(), longitude.toDouble())
    }

val GeoPoint.location: Location?
    get() {
        val latitude = lat ?: return null
        val longitude = lon ?: return null
        // Only latitude and longitude are set on this Location.
        return Location("").apply {
            this.latitude = latitude.toDouble()
            this.longitude = longitude.toDouble()
        }
    }
