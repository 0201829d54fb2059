/*
 * Holds map markers and converts them to car markers with the rideshare flag.
 */
package app.search.map

import app.map.CarMarker
import com.raltatia.network.model.SearchResult

class SearchMapState<T>(
    val markerData: List<MarkerData<T>>,
    private val isRideshare: Boolean,
) {
    /**
     * Every tag must be a non-null SearchResult, or the cast throws.
     */
    fun toMapMarkers() =
        markerData.map { marker ->
            CarMarker(
                latLng = marker.latLng,
                car = marker.tag as SearchResult,
                isRideshare = isRideshare,
            )
        }

    override fun toString(): String {
        return super.toString() + markerData
    }
}
