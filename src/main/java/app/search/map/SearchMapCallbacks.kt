/*
 * Bundles the map's event handlers into one value. Each handler defaults to a no-op, so callers
 * supply only the events they handle.
 */
package app.search.map

import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLngBounds

data class SearchMapCallbacks(
    val onMarkerClicked: (SearchResult, Int) -> Unit = { _, _ -> },
    val onViewportChanged: (bound: LatLngBounds, zoom: Float?) -> Unit = { _, _ -> },
    val onCameraMoveStarted: () -> Unit = {},
    val onLocationSet: (bounds: LatLngBounds) -> Unit = {},
)
