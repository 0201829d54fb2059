package app.map

import com.google.maps.android.clustering.ClusterItem
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng

class CarMarker(
    latLng: LatLng,
    val car: SearchResult,
    val isRideshare: Boolean = false,
    var isSelected: Boolean = false
) : ClusterItem {

    /**
     * The position is fixed at construction. Title, snippet and z-index are always null.
     */
    private val position: LatLng = latLng

    override fun getPosition(): LatLng = position
    override fun getTitle(): String? = null
    override fun getSnippet(): String? = null
    override fun getZIndex(): Float? = null
}
