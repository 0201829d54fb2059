/*
 * Draws a parking pin and a parking-radius circle on an optional GoogleMap. showLocation stores
 * the location, title and pin type and centres the camera there. drawMarker and drawRadius then
 * draw from that stored state, so they do nothing until showLocation has run, and nothing at all
 * when the map is null. The marker and circles are cached, so repeated calls add no duplicates:
 * drawMarker becomes a no-op, and drawRadius only changes the radius. clear() wipes the map and
 * drops the cached handles, but keeps the stored location, so a later draw adds fresh shapes at
 * the same spot.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.raltatia.android.R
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

class ParkingMapOverlay(
    private val context: Context,
    private val clock: Clock,
    private val map: GoogleMap?,
    private val style: Style
) {
    /**
     * These handles are non-null only after something has been drawn, and clear() resets them to
     * null. Null means the next draw call must add a new shape.
     */
    private var parkingMarker: Marker? = null
    private var parkingCircle: Circle? = null
    private var parkingFillCircle: Circle? = null
    /**
     * Set only by showLocation; drawMarker and drawRadius check it before drawing.
     */
    private var parkingLocation: LatLng? = null
    private var markerTitle: String? = null
    private var pinType: PinType? = null

    fun clear() {
        map?.clear()
        parkingMarker = null
        parkingCircle = null
        parkingFillCircle = null
    }

    /**
     * Zoom level 15 is applied on every call. The camera moves at once, with no animation.
     */
    fun showLocation(lat: Double, lng: Double, title: String?, isUber: Boolean) {
        map ?: return
        parkingLocation = LatLng(lat, lng)
        markerTitle = title
        pinType = if (isUber) PinType.UBER else PinType.DEFAULT
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(parkingLocation!!, 15f))
    }

    fun drawMarker() {
        map ?: return
        // Once a marker exists, a later showLocation with new coordinates does not move it; call
        // clear() first to redraw it elsewhere.
        if (parkingLocation == null || parkingMarker != null) {
            return
        }
        // Only the CAR_PROFILE style tells Uber pins apart; any other style uses the circular pin
        // whatever pinType holds.
        @DrawableRes val pinId = when (style) {
            Style.CAR_PROFILE -> if (pinType == PinType.UBER) R.drawable.pin_parking_uber else R.drawable.pin_parking
            else -> R.drawable.circular_pin_parking
        }
        val pinDrawable = ViewUtil.drawableToBitmap(context, pinId)
        // Anchoring at (0.5, 0.5) centres the bitmap on the parking point instead of resting its
        // bottom edge there.
        val markerOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(pinDrawable))
            .anchor(0.5f, 0.5f)
            .position(parkingLocation!!)
        parkingMarker = map.addMarker(markerOptions)
        if (!TextUtils.isEmpty(markerTitle)) {
            parkingMarker!!.title = markerTitle
        }
    }

    /**
     * The radius is converted at 1609.34 meters per mile. Existing circles only get a new radius;
     * their centre stays where it was first drawn.
     */
    fun drawRadius(radiusInMiles: Float) {
        map ?: return
        if (parkingLocation == null) {
            return
        }
        val resources = context.resources

        // Draw the parking radius circle.
        if (style == Style.CAR_PROFILE) {
            // CAR_PROFILE draws two circles: an outer ring with only a stroke, and a filled circle
            // with no stroke, 0.02 miles smaller. For example, 0.5 miles gives 804.67 m for the
            // ring and 0.48 × 1609.34 = 772.48 m for the fill, leaving a gap of about 32 m inside
            // the ring.
            val meters = radiusInMiles * 1609.34f
            val fillCircleMeters = (radiusInMiles - .02f) * 1609.34f
            if (parkingCircle == null) {
                val strokeWidth = resources.getDimensionPixelSize(R.dimen.parking_circle_stroke_width).toFloat()
                val circleOptions = CircleOptions()
                    .center(parkingLocation!!)
                    .radius(meters.toDouble())
                    .strokeColor(ContextCompat.getColor(context, R.color.car_profile_parking_circle_stroke))
                    .strokeWidth(strokeWidth)
                parkingCircle = map.addCircle(circleOptions)
            } else {
                parkingCircle!!.radius = meters.toDouble()
            }
            if (parkingFillCircle == null) {
                val fillCircleOptions = CircleOptions()
                    .center(parkingLocation!!)
                    .radius(fillCircleMeters.toDouble())
                    .fillColor(ContextCompat.getColor(context, R.color.car_profile_parking_circle_fill))
                    .strokeColor(ContextCompat.getColor(context, R.color.translucent))
                    .strokeWidth(0f)
                parkingFillCircle = map.addCircle(fillCircleOptions)
            } else {
                parkingFillCircle!!.radius = fillCircleMeters.toDouble()
            }
        } else if (style == Style.DEFAULT) {
            // DEFAULT draws a single circle that has both fill and stroke, so parkingFillCircle
            // stays null in this style.
            val meters = radiusInMiles * 1609.34f
            if (parkingCircle == null) {
                val strokeWidth = resources.getDimensionPixelSize(R.dimen.parking_circle_stroke_width).toFloat()
                val circleOptions = CircleOptions()
                    .center(parkingLocation!!)
                    .radius(meters.toDouble())
                    .fillColor(ContextCompat.getColor(context, R.color.parking_circle_fill))
                    .strokeColor(ContextCompat.getColor(context, R.color.parking_circle_stroke))
                    .strokeWidth(strokeWidth)
                parkingCircle = map.addCircle(circleOptions)
            } else {
                parkingCircle!!.radius = meters.toDouble()
            }
        }
    }

    /**
     * Picks both the pin drawable and whether the radius is drawn as one circle or two.
     */
    enum class Style {
        CAR_PROFILE,
        DEFAULT
    }

    /**
     * Set from the isUber flag in showLocation; only consulted for the CAR_PROFILE style.
     */
    enum class PinType {
        UBER,
        DEFAULT
    }
}
