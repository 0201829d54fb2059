/*
 * Pairs a map coordinate with a caller-typed tag carried alongside it.
 */
package app.search.map

import com.google.android.gms.maps.model.LatLng

data class MarkerData<T>(
    val latLng: LatLng,
    val tag: T,
)
