/*
 * On each click, converts the market to LatLngBounds through marketBounds and moves the given
 * map's camera there; the clicked view itself is ignored.
 */
package rideshare.search

import android.view.View
import app.ext.moveCameraToBounds
import app.usecase.marketBounds as toLatLngBounds
import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.GoogleMap

internal class MarketClickListener(
    private val map: GoogleMap,
    private val market: Market,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val marketBounds = market.toLatLngBounds()
        map.moveCameraToBounds(marketBounds)
    }
}
