package helpers

import com.google.android.gms.maps.GoogleMap

/** Turns the map's my-location layer off (the trip screen's map shows the car, not the user). */
fun disableMyLocation(map: GoogleMap?) {
    map?.isMyLocationEnabled = false
}
