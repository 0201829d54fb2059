package common

import com.google.android.gms.maps.GoogleMap

/**
 * The app's settings for a small map that only shows a place: no my-location button and no map
 * toolbar (the screens that use it open their own full map on a tap).
 */
fun GoogleMap.setupDefaults() {
    uiSettings.isMyLocationButtonEnabled = false
    uiSettings.isMapToolbarEnabled = false
}
