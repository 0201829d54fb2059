/*
 * Draws a parking spot and the car's live position on a GoogleMap, keeping handles to the markers
 * and circles it added so later calls update them rather than add duplicates. showLocation or
 * showParking must set the parking coordinates first, because the parking marker and radius
 * circles are only drawn once those exist. The MapStyle chosen at construction decides the parking
 * pin icon and whether the radius is one filled circle or an outline with an inner fill. clear()
 * wipes the map and drops the handles but keeps the stored location, address and use, so the next
 * show call redraws from scratch.
 */
package app.parking

import android.content.Context
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.common.DateUtils
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.network.swagger.model.extensions.latLng
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Manages the rendering of the parking map style.
 */
internal class ParkingMapView(
    private val context: Context,
    private val clock: Clock,
    private val map: GoogleMap,
    private val style: MapStyle
) {

    enum class MapStyle {
        /**
         * CAR PROFILE
         * Display the parking spot with an outer circle for the parking radius around the
         * parking point and a slightly smaller filled inner circle.
         */
        CAR_PROFILE,
        /** A circular parking pin with a single filled circle for the parking radius. */
        DEFAULT
    }

    /**
     * Handles to drawn map objects; null means not yet drawn, and the draw methods use this to
     * choose between adding and updating.
     */
    private var parkingMarker: Marker? = null
    private var parkingCircle: Circle? = null
    private var parkingFillCircle: Circle? = null
    /**
     * Set only by showLocation and kept across clear().
     */
    private var parkingLatLng: LatLng? = null
    private var address: String? = null

    private var carMarker: Marker? = null
    /**
     * The stored use picks the rideshare or normal pin variants when markers are first created;
     * markers that already exist keep their icon.
     */
    private var use: String? = null

    @DrawableRes
    private fun carPinResId(use: String?): Int {
        return when {
            Trip.isUseRideshare(use) -> R.drawable.pin_car_uber
            else -> R.drawable.pin_car
        }
    }

    @DrawableRes
    private fun parkingPinResId(use: String?): Int {
        return when {
            Trip.isUseRideshare(use) -> R.drawable.pin_parking_uber
            else -> R.drawable.pin_parking
        }
    }

    private fun addParkingMarker() {
        parkingLatLng?.let { latLng ->
            if (this.parkingMarker == null) {
                // Only CAR_PROFILE varies the pin by use; DEFAULT always uses the circular pin.
                @DrawableRes val iconRes =
                    if (style == MapStyle.CAR_PROFILE) parkingPinResId(use)
                    else R.drawable.circular_pin_parking

                val icon = ViewUtil.drawableToBitmap(context, iconRes)
                val markerOptions = MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .anchor(0.5f, 0.5f)
                // Once created, the marker is not repositioned here, so a later location change
                // shows only after clear().
                this.parkingMarker = map.addMarker(markerOptions.position(latLng))
                // An empty or null address leaves the marker untitled.
                if (!TextUtils.isEmpty(this.address)) {
                    this.parkingMarker?.setTitle(this.address)
                }

            }
        }
    }

    private fun drawCarProfileCircles(radius: Int) {
        // The inner fill shrinks by a fixed 32 meters, so a 100 m radius gives a 68 m filled
        // circle inside the outlined one.
        val fillRadius = radius - 32

        if (this.parkingCircle == null) {
            this.parkingCircle = this.map.addCircle(CircleOptions()
                .center(this.parkingLatLng!!)
                .radius(radius.toDouble())
                .strokeColor(ContextCompat.getColor(context, R.color.car_profile_parking_circle_stroke))
                .strokeWidth(context.resources.getDimensionPixelSize(R.dimen.parking_circle_stroke_width).toFloat())
            )
        } else {
            // Existing circles only get a new radius; their center stays where it was first drawn.
            this.parkingCircle!!.setRadius(radius.toDouble())
        }

        if (this.parkingFillCircle == null) {
            this.parkingFillCircle = this.map.addCircle(CircleOptions()
                .center(this.parkingLatLng!!)
                .radius(fillRadius.toDouble())
                .fillColor(ContextCompat.getColor(context, R.color.car_profile_parking_circle_fill))
                .strokeColor(ContextCompat.getColor(context, R.color.translucent))
                .strokeWidth(0f))
        } else {
            this.parkingFillCircle!!.setRadius(fillRadius.toDouble())
        }
    }

    private fun drawParkingCircle(radius: Int) {
        if (this.parkingCircle == null) {
            this.parkingCircle = this.map.addCircle(CircleOptions()
                .center(this.parkingLatLng!!)
                .radius(radius.toDouble())
                .fillColor(ContextCompat.getColor(context, R.color.parking_circle_fill))
                .strokeColor(ContextCompat.getColor(context, R.color.parking_circle_stroke))
                .strokeWidth(context.resources.getDimensionPixelSize(R.dimen.parking_circle_stroke_width).toFloat())
            )
        } else {
            this.parkingCircle!!.setRadius(radius.toDouble())
        }
    }

    /**
     * Clear the Google Map.
     */
    fun clear() {
        // map.clear() removes every object on the map, so the handles are nulled to force
        // re-adding on the next draw.
        map.clear()
        this.parkingMarker = null
        this.parkingCircle = null
        this.parkingFillCircle = null
        this.carMarker = null
    }

    fun timeAgoText(lastWaypoint: Waypoint): String? {
        return when (lastWaypoint.recorded_at) {

            // we don't yet have a recorded_at time, so cannot calculate a relative timestamp
            null -> null

            // we have a recorded_at time, so display a relative timestamp
            else -> context.getString(
                R.string.time_ago,
                DateUtils.formatElapsed(context, lastWaypoint.recorded_at, clock.newDateTime())
            )
        }
    }

    fun showLocation(lat: Double, lng: Double, address: String?, use: String?) {
        this.parkingLatLng = LatLng(lat, lng)
        this.address = address
        this.use = use
        // Every call recenters the camera on the parking point at zoom 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(parkingLatLng!!, 15f))
    }

    /**
     * Render the given parking spot on the map. If nothing can be drawn, nothing will render.
     */
    fun showParking(parking: ParkingSpot) {
        val place = parking.place
        val lat = place?.geoPoint?.lat
        val lng = place?.geoPoint?.lon

        // Without both coordinates, the previous location stays in effect if there is one, and on
        // a first call nothing is drawn.
        if (lat != null && lng != null) {
            showLocation(
                lat.toDouble(),
                lng.toDouble(),
                place?.address?.streetAddress,
                parking.use)
        }

        this.addParkingMarker()

        // The radius is drawn only for a known place not flagged as dedicated parking, including
        // when the flag is null; dedicated spots show just the marker.
        if (place != null && place.isParkingDedicated != true) {
            place.parkingRadius?.let {
                updateRadius(it.toInt())
            }
        }
    }

    /**
     * Show a waypoint for the vehicle's current location.
     */
    fun showWaypoint(waypoint: Waypoint?) {
        val carGeopoint = waypoint?.geopoint
        if (carGeopoint == null) {
            // Hiding instead of removing lets a later waypoint reuse the same marker.
            this.carMarker?.setVisible(false)
        } else {
            // The !! expects the geopoint's latLng to be non-null; a null throws.
            val carLatLng = carGeopoint.latLng!!
            if (this.carMarker == null) {
                @DrawableRes val iconRes = carPinResId(use)
                val icon = ViewUtil.drawableToBitmap(this.context, iconRes)
                val markerOptions = MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .anchor(0.5f, 0.5f)
                    .position(carLatLng)
                this.carMarker = map.addMarker(markerOptions)
                // The camera jumps to the car only when its marker is first created, not on later
                // moves.
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 15f))
            }

            this.carMarker?.let { marker ->
                if (marker.position != carLatLng) {
                    marker.setPosition(carLatLng)
                }
                marker.setVisible(true)
                // The title is the relative time since the waypoint was recorded, or null when
                // there is no recorded time; waypoint is non-null here because its geopoint was
                // read.
                marker.setTitle(timeAgoText(waypoint!!))
                marker.showInfoWindow()
            }
        }
    }

    /**
     * Update the radius of the parking point. Does nothing if there is no parking spot.
     */
    fun updateRadius(radius: Int) {
        // Without a parking location there is no center for the circles, which read parkingLatLng
        // with !!.
        parkingLatLng?: return

        when(this.style) {
            MapStyle.CAR_PROFILE -> drawCarProfileCircles(radius)
            MapStyle.DEFAULT -> drawParkingCircle(radius)
        }
    }
}
