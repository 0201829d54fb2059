package app.map

import clustering.MapItem
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng

class CarMarker(
    latLng: LatLng,
    val car: SearchResult,
    val isRideshare: Boolean = false,
    var isSelected: Boolean = false
) : MapItem {

    /**
     * The position is fixed at construction. Title and snippet are always null.
     */
    override val position: LatLng = latLng
    override val title: String?
        get() = null
    override val snippet: String?
        get() = null
}
