/*
 * Turns search results into map markers and hands them, with the selected result, to the generic
 * map view, passing camera and marker events back through the callbacks object. Markers are built
 * only once a search center is known, and results lacking a latitude or longitude are dropped. The
 * rideshare flag is copied into the marker state for drawing.
 */
package app.search.map

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import app.filters.SearchCenter
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng
import timber.log.Timber

@Composable
@SuppressLint("NewApi", "MissingPermission")
fun SearchMap(
    center: SearchCenter?,
    results: List<SearchResult>?,
    selectedResult: SearchResult?,
    rideshareSelected: State<Boolean>,
    callbacks: SearchMapCallbacks,
    rideShareEnabled: Boolean
) {
    Timber.tag("SearchRPM").d("SearchMap")
    // Rebuilt only when results change or a center becomes known or is lost; rideshareSelected is
    // read inside derivedStateOf, so a change to its value also refreshes the state.
    val markers =
        remember(results, center != null) {
            derivedStateOf {
                SearchMapState<SearchResult?>(
                    markerData =
                        when {
                            // With no center the list ends up empty rather than null, because
                            // orEmpty covers both this case and null results.
                            center != null ->
                                results?.mapNotNull { searchResult ->
                                    searchResult.latLng()?.let {
                                        MarkerData<SearchResult?>(
                                            latLng = it,
                                            tag = searchResult,
                                        )
                                    }
                                }
                            else -> null
                        }.orEmpty(),
                    isRideshare = rideshareSelected.value,
                )
            }
        }
    ComposableMapView<SearchResult?>(
        center = center,
        markersHolder = if (rideShareEnabled) SearchMapState(markerData = emptyList(), isRideshare = rideshareSelected.value) else markers.value,
        selectedTag = selectedResult,
        markerSelected = { marker, distance ->
            marker?.let {
                // A null marker is ignored; the lambda reports the event as handled by returning
                // true either way.
                callbacks.onMarkerClicked(it, distance)
            }
            true
        },
        onCameraIdle = { bounds, distance ->
            Timber.tag("SearchRPM").d("onCameraIdle")
            callbacks.onViewportChanged(bounds, distance)
        },
        onCameraMoveStarted = {
            callbacks.onCameraMoveStarted()
        },
        onLocationSet = { bounds ->
            callbacks.onLocationSet(bounds)
        },
    )
}

fun SearchResult.latLng(): LatLng? {
    // Needs both coordinates: latitude 37.7 with a null longitude yields null, which mapNotNull
    // above then skips.
    return if (latitude != null && longitude != null) {
        LatLng(
            latitude!!, longitude!!,
        )
    } else {
        null
    }
}
