/*
 * Draws car markers on a Google map, showing two or more cars as one cluster marker and choosing
 * each icon and z-index from whether the cars are rideshare or selected. The clustering library
 * calls the render and update hooks. These hooks also record in clusterByItem the cluster each car
 * was last drawn in. updateMarker uses that map to refresh a car's icon after its selection
 * changes, even when the car is hidden inside a cluster. clearClusterMap empties the map.
 */
package app.map.cluster

import android.content.Context
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import common.BitmapUtils
import app.carcard.DrawableIds
import app.map.CarMarker

class InspectionClusterRenderer(
    private val context: Context,
    googleMap: GoogleMap,
    clusterManager: ClusterManager<CarMarker>
) : DefaultClusterRenderer<CarMarker>(context, googleMap, clusterManager) {

    /**
     * Each icon is decoded from its drawable on first use and then reused.
     */
    private val defaultIcon: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerDefault)
    }

    private val selectedIcon: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerSelected)
    }

    private val clusterIcon: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerCluster)
    }

    private val selectedClusterIcon: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerClusterSelected)
    }

    private val iconFirst: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerFirst)
    }

    private val iconSecond: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerSecond)
    }

    private val iconThird: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerThird)
    }

    private val iconFourth: BitmapDescriptor by lazy {
        iconFromResource(DrawableIds.markerFourth)
    }

    /**
     * Maps each car to the cluster it was last rendered in. Each cluster render or update
     * overwrites the entry, and entries for cars later drawn alone stay until clearClusterMap.
     */
    private val clusterByItem = mutableMapOf<CarMarker, Cluster<CarMarker>>()

    private fun iconFromResource(@DrawableRes drawableId: Int): BitmapDescriptor {
        val bitmap = BitmapUtils.loadBitmap(context, drawableId)
        return BitmapDescriptorFactory.fromBitmap(bitmap!!)
    }

    fun clearClusterMap() {
        clusterByItem.clear()
    }

    /**
     * Any rideshare car gives the whole cluster the cluster icons, otherwise the plain marker
     * icons are used. Any selected car picks the selected variant. For example, one selected
     * non-rideshare car plus one plain car gives selectedIcon.
     */
    private fun resolveClusterIcon(cluster: Cluster<CarMarker>): BitmapDescriptor {
        val hasSelected = cluster.items.any { it.isSelected }
        val hasRideshare = cluster.items.any { it.isRideshare }
        return if (hasRideshare) {
            if (hasSelected) selectedClusterIcon else clusterIcon
        } else {
            if (hasSelected) selectedIcon else defaultIcon
        }
    }

    /**
     * Makes the same choice as resolveClusterIcon for a single car, so a lone rideshare car also
     * gets a cluster icon.
     */
    private fun resolveItemIcon(item: CarMarker): BitmapDescriptor {
        return if (item.isRideshare) {
            if (item.isSelected) selectedClusterIcon else clusterIcon
        } else {
            if (item.isSelected) selectedIcon else defaultIcon
        }
    }

    override fun onBeforeClusterRendered(cluster: Cluster<CarMarker>, markerOptions: MarkerOptions) {
        // Recording membership before drawing lets updateMarker later find this cluster for any
        // car in it.
        cluster.items.forEach { clusterByItem[it] = cluster }
        // Clusters holding a selected car sit at z-index 3, above the others at 2, so they are
        // drawn on top.
        markerOptions.icon(resolveClusterIcon(cluster))
            .anchor(0.5f, 1f)
            .zIndex(if (cluster.items.any { it.isSelected }) 3f else 2f)
    }

    override fun onClusterUpdated(cluster: Cluster<CarMarker>, marker: Marker) {
        cluster.items.forEach { clusterByItem[it] = cluster }
        marker.setIcon(resolveClusterIcon(cluster))
        marker.setZIndex(if (cluster.items.any { it.isSelected }) 3f else 2f)
    }

    /**
     * A single-car cluster is drawn as that car's own marker instead of a cluster icon.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<CarMarker>) = cluster.size > 1

    override fun onBeforeClusterItemRendered(item: CarMarker, markerOptions: MarkerOptions) {
        markerOptions
            .icon(resolveItemIcon(item))
            .anchor(0.5f, 1f)
            .zIndex(if (item.isSelected) 3f else 2f)
    }

    override fun onClusterItemUpdated(item: CarMarker, marker: Marker) {
        marker.setIcon(resolveItemIcon(item))
        marker.setZIndex(if (item.isSelected) 3f else 2f)
    }

    fun updateMarker(clusterItem: CarMarker) {
        // getMarker finds a marker only for a car currently drawn on its own. Null means the car
        // sits inside a cluster or is not drawn.
        val marker = getMarker(clusterItem)
        if (marker != null) {
            marker.setIcon(resolveItemIcon(clusterItem))
            marker.setZIndex(if (clusterItem.isSelected) 3f else 2f)
            return
        }

        // The item is not drawn on its own, so refresh the marker of the cluster holding it
        val cluster = clusterByItem[clusterItem] ?: return
        // If the car was never recorded, or its cluster has no marker now, nothing is refreshed.
        val clusterMarker = getMarker(cluster) ?: return
        clusterMarker.setIcon(resolveClusterIcon(cluster))
        clusterMarker.setZIndex(if (cluster.items.any { it.isSelected }) 3f else 2f)
    }
}
