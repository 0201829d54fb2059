/*
 * Shows search results as clustered car markers on a Google map inside Compose. The view factory
 * gets the GoogleMap asynchronously, creates the cluster manager once, and sets click and camera
 * listeners that report selections, gestures and visible bounds to the caller. Once both the map
 * and the cluster manager are in state, MarkersEffect loads the markers and tracks the highlighted
 * selection, and a launched effect moves the camera to the requested center. Listener state that
 * must survive recomposition, such as the cycling position inside a clicked cluster, lives in
 * remembered MutableStates.
 */
package app.search.map

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import app.ext.dpToPx
import app.filters.CameraLocation
import app.filters.SearchCenter
import app.map.CarMarker
import app.map.cluster.InspectionClusterRenderer as CarRenderer
import com.raltatia.feature.search.ui.map.utils.rememberMapViewWithLifecycle
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * Semantics key that exposes the current markers, so UI tests can read them from the node tagged
 * "ComposableMapView".
 */
private val markersKey =
    SemanticsPropertyKey<List<CarMarker>>(name = "Markers")

var SemanticsPropertyReceiver.markersSemantics by markersKey

@SuppressLint("PotentialBehaviorOverride")
@Composable
fun <T> ComposableMapView(
    center: SearchCenter?,
    markersHolder: SearchMapState<T>,
    selectedTag: T,
    markerSelected: (tag: T, position: Int) -> Boolean = { _, _ -> false },
    onCameraIdle: (LatLngBounds, Float) -> Unit,
    onCameraMoveStarted: () -> Unit,
    onLocationSet: (bound: LatLngBounds) ->Unit
) {
    val mapView = rememberMapViewWithLifecycle()
    val ctx = LocalContext.current
    // Stays null until getMapAsync delivers the map, and the effects further down are composed
    // only after that.
    var googleMap by remember { mutableStateOf<GoogleMap?>(null) }
    val clusterItemByTag = remember { mutableStateMapOf<T, CarMarker>() }
    val clusterManagerState = remember { mutableStateOf<ClusterManager<CarMarker>?>(null) }
    var clusterManager by clusterManagerState
    // Together with currentClusterIndex this lets repeated clicks on one cluster cycle through its
    // cars: for a cluster of 3, clicks select index 0, 1, 2, and the fourth click returns to 0.
    val previousCluster = remember { mutableStateOf<Cluster<CarMarker>?>(null) }
    val currentClusterIndex = remember { mutableStateOf(0) }
    // Reassigned on every recomposition, because the listeners are registered only once in the
    // factory and must read the latest markerData rather than the first holder they captured.
    val markersHolderState = remember { mutableStateOf(markersHolder) }
    markersHolderState.value = markersHolder

    AndroidView(modifier = Modifier
        .testTag("ComposableMapView")
        .semantics(mergeDescendants = false) {
            // Markers are exposed to semantics only after the map is ready.
            googleMap?.let {
                markersSemantics = markersHolder.toMapMarkers()
            }
        },
        factory = {
            mapView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            CoroutineScope(Dispatchers.Main).launch {
                // Suspends the coroutine until MapReadyContinuation resumes it with the ready map.
                val map = suspendCoroutine<GoogleMap> { continuation ->
                    mapView.getMapAsync(MapReadyContinuation(continuation))
                }
                // Writing this state triggers recomposition, which lets the googleMap?.let block
                // below compose the effects.
                googleMap = map

                // A bottom padding of 12 dp keeps the map's own controls and camera center clear
                // of the bottom edge.
                val bottomPadding = ctx.dpToPx(12f).toInt()
                map.setPadding(0,0,0,bottomPadding)

                map.setOnMarkerClickListener(clusterManager)

                // The manager is remembered, so it is created only on the first factory run and
                // later runs reuse it.
                if (clusterManager == null) {
                    clusterManager = CarClusterManager(ctx, map, clusterManagerState)
                    clusterManager?.apply {
                        // The renderer takes this manager, and CarClusterManager reads the
                        // renderer back from the shared state when it clusters.
                        renderer = CarRenderer(ctx, map, this@apply)

                        // Only markers at the same position are grouped into a cluster.
                        algorithm = NonHierarchicalDistanceBasedAlgorithm<CarMarker>().apply {
                            setMaxDistanceBetweenClusteredItems(0)
                        }
                    }
                }

                clusterManager?.setOnClusterClickListener { cluster ->
                    Timber.tag("SearchRPM").d("Cluster click")
                    cluster.items.forEachIndexed { i, car ->
                        Timber.tag("SearchRPM").d("item $i ${car.car.car_name}")
                    }

                    // Equality with the last clicked cluster decides whether to advance the index
                    // or start over at 0.
                    if (previousCluster.value == cluster) {
                        if (currentClusterIndex.value == cluster.size - 1){
                            currentClusterIndex.value = 0
                        } else {
                            currentClusterIndex.value = currentClusterIndex.value + 1
                        }
                    } else {
                        previousCluster.value = cluster
                        currentClusterIndex.value = 0
                    }
                    Timber.tag("SearchRPM").d("index ${currentClusterIndex.value}")
                    // The index is always within 0 until the cluster size, because it is reset to
                    // 0 for a new cluster and wraps at the last item.
                    val item = cluster.items.toList()[currentClusterIndex.value]

                    // This is the car's position in the holder's markerData; indexOfFirst yields
                    // -1 when no entry has that tag.
                    val index = markersHolderState.value.markerData.indexOfFirst { it.tag == item.car }
                    // The car is cast unchecked to T. Returning true marks the click as handled.
                    markerSelected(item.car as T, index)
                    true
                }

                clusterManager?.setOnClusterItemClickListener { item ->
                    Timber.tag("SearchRPM").d("Cluster item click $item")
                    // A single marker click ends any cluster cycling, so the next cluster click
                    // starts again at its first item.
                    previousCluster.value = null
                    currentClusterIndex.value = 0

                    val index = markersHolderState.value.markerData.indexOfFirst { it.tag == item.car }
                    markerSelected(item.car as T, index)
                    true
                }

                // Only user gestures are reported to callers, so camera moves started by this code
                // (selection animation, center moves) do not count as user panning.
                map.setOnCameraMoveStartedListener { reason ->
                    Timber.tag("SearchRPM").d("Camera Move Started $reason")
                    when (reason) {
                        GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> {
                            onCameraMoveStarted()
                        }
                        GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION -> { /*no-op*/ }
                        GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION -> { /*no-op*/ }
                    }
                }

                map.setOnCameraIdleListener {
                    Timber.tag("SearchRPM").d("Camera idle")
                    // The cluster manager re-clusters for the new zoom before the visible bounds
                    // and zoom are reported.
                    clusterManager?.onCameraIdle()

                    map.projection.visibleRegion.latLngBounds.also { bounds ->
                       onCameraIdle(bounds, map.cameraPosition.zoom)
                    }
                }
            }
            mapView
        }
    )

    googleMap?.let { map ->
        clusterManager?.let {
            MarkersEffect(map, it, markersHolder, selectedTag, clusterItemByTag, previousCluster, currentClusterIndex)
        }

        // Keyed on center, so the camera is repositioned only when a new center arrives, not on
        // every recomposition.
        LaunchedEffect(center) {
            if (center != null) {
                Timber.tag("SearchRPM").d("Move camera location")
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(center.center.latLng, center.center.zoom)
                )

                // moveCamera takes effect immediately, so the projection read here already shows
                // the new region.
                val bounds = map.projection.visibleRegion.latLngBounds
                val position = map.cameraPosition
                Timber.tag("SearchRPM").d("New location $position $bounds")
                // The caller receives the new bounds only when the center asks for a callback.
                if (center.triggerCallback) {
                    onLocationSet(bounds)
                }

            } else {
                // A null center falls back to the default camera location without notifying the
                // caller.
                Timber.tag("SearchRPM").d("Default location set")
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        CameraLocation.getDefault().latLng,
                        CameraLocation.getDefault().zoom
                    )
                )
            }
        }
    }
}

/**
 * Keeps the cluster manager's items in step with the marker holder and highlights the marker for
 * the selected tag. Each effect's dispose undoes its own work, so a changed holder or selection
 * starts from a clean state.
 */
@Composable
fun <T> MarkersEffect(
    googleMap: GoogleMap,
    clusterManager: ClusterManager<CarMarker>,
    markersHolder: SearchMapState<T>,
    selectedTag: T,
    clusterItemByTag: SnapshotStateMap<T, CarMarker>,
    previousCluster: MutableState<Cluster<CarMarker>?>,
    currentClusterIndex: MutableState<Int>
) {
    var selectedMarker by remember { mutableStateOf<CarMarker?>(null) }
    val firstRun = remember { mutableStateOf(true) }

    // Marker initialization when new markers are set.
    DisposableEffect(markersHolder) {
        firstRun.value = true

        val markers = markersHolder.toMapMarkers()
        with(markers) {
            forEach {
                // The tag-to-marker map is filled alongside the cluster items, because the
                // selection effect looks markers up by tag.
                clusterManager.addItem(it)
                clusterItemByTag[it.car as T] = it
            }
        }
        // Clustering runs once after all items are added, rather than once per item.
        clusterManager.cluster()

        // Runs before the next holder's markers are added, so old items and cycling state are
        // cleared and markers are not duplicated.
        onDispose {
            val renderer = (clusterManager.renderer as CarRenderer)
            renderer.clearClusterMap()
            clusterItemByTag.clear()
            selectedMarker = null
            previousCluster.value = null
            currentClusterIndex.value = 0
            clusterManager.clearItems()
            clusterManager.cluster()
        }
    }

    // Handling selectedTag changes
    DisposableEffect(selectedTag) {
        Timber.tag("SearchRPM").d("selectedTag $selectedTag")

        if (selectedTag != null) {
            // The selected tag is expected to be a SearchResult with a position; a null latLng
            // throws here.
            val latLng = (selectedTag as SearchResult).latLng()!!
            // The camera pans to the selection and keeps the current zoom.
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(latLng,
                    googleMap.cameraPosition.zoom
                )
            )

            // If the tag has no marker yet, the camera still moves but nothing is highlighted.
            val selected = clusterItemByTag[selectedTag]
            selected?.let {
                it.isSelected = true
                (clusterManager.renderer as CarRenderer).updateMarker(it)
                selectedMarker = it
            }
        }

        // Compose disposes the old selection effect before the new one runs, so the previous
        // highlight is cleared before the next one is drawn.
        onDispose {
            selectedMarker?.let {
                Timber.tag("SearchRPM").d("clear previous selection")
                it.isSelected = false
                val renderer = (clusterManager.renderer as CarRenderer)
                renderer.updateMarker(it)
                selectedMarker = null
            }
        }
    }
}
