/*
 * Manages the Google Map's car markers as one CarClusterMarker per simplified position, holding
 * them in model.markers together with the selected position. Marker taps select a cluster and map
 * taps deselect, both wired to the map in init. updateMarkers merges new search results into
 * existing clusters, while replaceMarkers removes every marker and rebuilds from scratch.
 * Registered listeners learn of selection changes through MarkerEvent.
 */
package map.carcluster

import app.ext.groupByNotNull as groupByKey
import app.ext.moveCamera
import app.ext.simplifiedLatLng as toSimplifiedLatLng
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker as ImageCallback

class MapMarkerController(
    private val map: GoogleMap,
    private val singleIconDescriptor: BitmapDescriptor,
    private val multiIconDescriptor: BitmapDescriptor,
    private val selectedSingleIconDescriptor: BitmapDescriptor,
    private val selectedMultiIconDescriptor: BitmapDescriptor
) {
    data class Model(
        val markers: MutableMap<LatLng, CarClusterMarker> = mutableMapOf(),
        var selectedMarkerLatLng: LatLng? = null
    )

    private val model = Model()
    private val listeners = ArrayList<(MarkerEvent) -> Unit>()

    init {
        map.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
        map.setOnMapClickListener { latLng -> onMapClick(latLng) }
    }

    private fun onMarkerClick(marker: ImageCallback): Boolean {
        selectMarker(marker)
        // Returning true marks the tap as consumed, so the map skips its default marker handling
        // and this class alone moves the camera.
        return true
    }

    private fun onMapClick(latLng: LatLng) {
        deselect()
    }

    private fun createController(latLng: LatLng, results: List<SearchResult>) =
        CarClusterMarker.create(
            map,
            latLng,
            results,
            singleIconDescriptor,
            multiIconDescriptor,
            selectedSingleIconDescriptor,
            selectedMultiIconDescriptor
        )

    fun updateMarkers(results: List<SearchResult>) {
        results
            .groupByKey { it.toSimplifiedLatLng() }
            .forEach { (latLng, list) ->
                val existingController = model.markers[latLng]
                // An existing cluster is extended only if some result in the group has a car_id;
                // otherwise a new cluster is created and, when create returns non-null, replaces
                // the entry at that position.
                if (existingController != null && list.any { it.car_id != null }) {
                    existingController.addResults(list)
                } else {
                    createController(latLng, list)?.let { model.markers[latLng] = it }
                }
            }
    }

    fun addListener(listener: (MarkerEvent) -> Unit) {
        listeners.add(listener)
    }

    fun deselect() {
        model.selectedMarkerLatLng?.let { model.markers[it]?.deselect() }
        listeners.forEach { it(MarkerEvent.DeselectedEvent) }
    }

    fun replaceMarkers(results: List<SearchResult>) {
        // Deselect first, so listeners get DeselectedEvent while the old clusters still exist.
        deselect()
        // Markers are taken off the map before the map entries are dropped, otherwise they would
        // stay drawn without a controller.
        model.markers.forEach { it.value.marker.remove() }
        model.markers.clear()
        results
            .groupByKey { it.toSimplifiedLatLng() }
            .forEach { (latLng, list) ->
                createController(latLng, list)?.let { model.markers[latLng] = it }
            }
    }

    fun selectMarker(marker: ImageCallback) {
        // The lookup needs the tapped marker's position to equal a key exactly; a tap on any other
        // marker behaves like a map tap.
        val markerController = model.markers[marker.position]
        if (markerController != null) {
            // Listeners are told before the camera moves and before the selection state changes.
            listeners.forEach { listener ->
                model.markers[marker.position]?.let { controller ->
                    listener(MarkerEvent.Selected(controller))
                }
            }
            map.moveCamera(marker.position)
            // The previously selected cluster is deselected before the new position is stored, so
            // at most one stays highlighted.
            model.selectedMarkerLatLng?.let { model.markers[it]?.deselect() }
            model.selectedMarkerLatLng = marker.position
            markerController.select()
        } else {
            deselect()
        }
    }

    sealed class MarkerEvent {
        object DeselectedEvent : MarkerEvent()
        data class Selected(val markerController: CarClusterMarker) : MarkerEvent()
    }
}
