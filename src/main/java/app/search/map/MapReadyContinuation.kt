/*
 * Turns the Maps SDK map-ready callback into a coroutine continuation, which it resumes with the
 * GoogleMap once the map is ready.
 */
package app.search.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class MapReadyContinuation(
    private val continuation: Continuation<GoogleMap>
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        continuation.resume(map)
    }
}
