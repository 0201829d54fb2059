/*
 * Wraps one map marker that stands for one or more search results at a spot, keyed by car_id, and
 * picks one of four icons from the number of cars and whether it is selected. The companion create
 * adds the marker to the map and builds the wrapper. After that, addResults, select and deselect
 * change the shared Model and then call refresh, which sets the icon and the z-index together.
 */
package map.carcluster

import app.ext.associateNotNull as associateByNotNull
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.GoogleMap as MapController
import com.google.android.gms.maps.model.BitmapDescriptor as IconDescriptor
import com.google.android.gms.maps.model.Marker as ImageCallback

/**
 * The constructor is private, so instances come only from create, which already has a marker on
 * the map and at least one keyed result.
 */
class CarClusterMarker private constructor(
    val marker: ImageCallback,
    results: MutableMap<String, SearchResult>,
    private val singleIconDescriptor: IconDescriptor,
    private val multiIconDescriptor: IconDescriptor,
    private val selectedSingleIconDescriptor: IconDescriptor,
    private val selectedMultiIconDescriptor: IconDescriptor
) {

    /**
     * state.results is the same map that was passed to the constructor; direct edits to it or to
     * isSelected reach the marker only at the next refresh.
     */
    val state = Model(results)

    data class Model(
        val results: MutableMap<String, SearchResult>,
        var isSelected: Boolean = false
    )

    fun addResults(results: List<SearchResult>) {
        // A result whose car_id is already a key replaces the earlier entry rather than adding
        // one, so the icon follows distinct cars, not the number of calls.
        state.results.putAll(results.associateByNotNull { it.car_id })
        refresh()
    }

    fun deselect() {
        state.isSelected = false
        refresh()
    }

    fun select() {
        state.isSelected = true
        refresh()
    }

    private fun updateIcon() {
        val icon = when {
            // Keys are distinct car_ids, so two or more entries means two or more cars, the same
            // test that create makes with distinct().
            state.results.size >= 2 -> {
                when (state.isSelected) {
                    true -> selectedMultiIconDescriptor
                    false -> multiIconDescriptor
                }
            }
            else -> {
                when (state.isSelected) {
                    true -> selectedSingleIconDescriptor
                    false -> singleIconDescriptor
                }
            }
        }
        marker.setIcon(icon)
    }

    private fun refresh() { updateIcon(); updateScale(); }

    private fun updateScale() {
        // Selected markers sit at z-index 2, above unselected ones at 1, so the chosen cluster is
        // drawn on top where markers overlap.
        if(state.isSelected)
            marker.setZIndex(2f)
        else
            marker.setZIndex(1f)
    }

    companion object ClusterFactory {
        fun create(
            map: MapController,
            latLng: LatLng,
            results: List<SearchResult>,
            singleIconDescriptor: IconDescriptor,
            multiIconDescriptor: IconDescriptor,
            selectedSingleIconDescriptor: IconDescriptor,
            selectedMultiIconDescriptor: IconDescriptor
        ): CarClusterMarker? {
            if (!results.any { it.car_id != null }) return null

            val options = MarkerOptions()
                .position(latLng)
                .icon(
                    when (results.mapNotNull { it.car_id }.distinct().size > 1) {
                        true -> multiIconDescriptor
                        false -> singleIconDescriptor
                    }
                )

            val marker = map.addMarker(options) ?: return null
            // toMap keeps the last result for a repeated car_id, and results without one are
            // dropped.
            val resultMap = results.mapNotNull { persona -> persona.car_id?.let { it to persona } }
                .toMap().toMutableMap()
            return CarClusterMarker(
                marker = marker,
                results = resultMap,
                singleIconDescriptor = singleIconDescriptor,
                multiIconDescriptor = multiIconDescriptor,
                selectedSingleIconDescriptor = selectedSingleIconDescriptor,
                selectedMultiIconDescriptor = selectedMultiIconDescriptor
            )
        }
    }
}
