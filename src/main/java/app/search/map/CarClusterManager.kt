/*
 * Subclasses the maps-utils ClusterManager so that each re-clustering first clears the cluster map
 * held by the renderer, and only then runs the normal clustering.
 */
package app.search.map

import android.content.Context
import androidx.compose.runtime.MutableState
import app.map.CarMarker
import app.map.cluster.InspectionClusterRenderer as CarRenderer
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterManager
import timber.log.Timber

internal class CarClusterManager(
    ctx: Context,
    map: GoogleMap,
    private val clusterManager: MutableState<ClusterManager<CarMarker>?>
): ClusterManager<CarMarker>(ctx, map) {
    override fun cluster() {
        Timber.tag("SearchRPM").d("cluster")
        // The renderer comes from the shared state holder, which ComposableMapView fills with this
        // same instance, so it must be set before cluster() runs.
        val renderer = (clusterManager.value?.renderer as CarRenderer)
        renderer.clearClusterMap()
        super.cluster()
    }
}
