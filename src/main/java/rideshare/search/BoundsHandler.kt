/*
 * Moves the fragment's map camera to each bounds value it receives, and does nothing while the
 * fragment's googleMap is null.
 */
package rideshare.search

import app.ext.moveCameraToBounds
import com.google.android.gms.maps.model.LatLngBounds

internal class BoundsHandler(
    private val fragment: RideshareMapSearchFragment,
) : (LatLngBounds) -> Unit {
    override fun invoke(bounds: LatLngBounds) {
        onBoundsChanged(bounds)
    }

    private fun onBoundsChanged(bounds: LatLngBounds) {
        fragment.googleMap?.moveCameraToBounds(bounds)
    }
}
