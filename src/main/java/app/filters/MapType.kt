/*
 * Models what the map should show: either nothing in particular, a single point, or a rectangular
 * area. A single point is either a named place or the center of a market.
 */
package app.filters

import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

internal sealed class MapType {

    object UnspecifiedMapType : MapType()

    sealed class MapLocation : MapType() {
        abstract val latLng: LatLng

        class NamedLocation(
            val name: String,
            override val latLng: LatLng,
        ) : MapLocation()

        class MarketLocation(
            val market: Market,
        ) : MapLocation() {
            /**
             * Computed once at construction and throws if the market's center, latitude or
             * longitude is null.
             */
            override val latLng: LatLng = LatLng(
                market.center!!.lat!!.toDouble(), market.center!!.lon!!.toDouble()
            )
        }
    }

    data class MapBounds(
        val latLngBounds: LatLngBounds,
    ) : MapType() {
        override fun toString(): String = "MapType(latLngBounds=$latLngBounds)"
    }
}
