/*
 * Location and map helpers that turn a platform Location into meters, GeoPoint, Waypoint and
 * LatLng values, compare LatLngBounds, and send the user to the system location settings. The
 * settings screen is opened with request code 1005, the same code given to the dialog's target
 * fragment, so a result handler can match on that number. The dialog is registered under a fixed
 * tag, so repeated calls don't stack copies.
 */
package app.ext

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import api.keys.AppConfig
import com.raltatia.activity.ActionDialog
import com.raltatia.android.R
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.Velocity
import com.raltatia.api_getaround.model.Waypoint
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.joda.time.DateTime

/**
 * Returns null for a null argument; otherwise the float distance is truncated toward zero, so 12.9
 * m becomes 12.
 */
fun Location.distanceToMeters(location: Location?): Int? =
  if (location == null) null else distanceTo(location).toInt()

fun LatLngBounds.containsBounds(bounds: LatLngBounds) =
  contains(bounds.northeast) && contains(bounds.southwest)

/**
 * recorded_at comes from the fix time in epoch milliseconds, and velocity comes from the fix
 * speed.
 */
fun Location.toWaypoint(): Waypoint =
  Waypoint.create(
    geopoint = toGeoPoint(),
    recorded_at = DateTime(time),
    velocity = Velocity(speed = speed)
  )

/**
 * Each double is narrowed to Float, which keeps only about seven significant digits.
 */
fun Location.toGeoPoint() = GeoPoint(
  /* altitude= */ altitude.toFloat(),
  /* latitude= */ latitude.toFloat(),
  /* longitude= */ longitude.toFloat()
)

fun Location.toLatLng() = LatLng(latitude, longitude)

fun Activity.openLocationSettings() =
  startActivityForResult(
    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
    1005
  )

fun FragmentActivity.showLocationSettingsDialog(
  configs: AppConfig,
  fragment: Fragment? = null
) {
  if (
    supportFragmentManager.findFragmentByTag("No location provider") != null
  ) {
    return
  }
  // Returns without showing anything when configs.canResolveIntent reports false for the settings
  // intent.
  if (!configs.canResolveIntent(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))) {
    return
  }
  ActionDialog.create(
    R.drawable.dialog_error_triangle,
    getString(R.string.permissions_location_enable_global_settings),
    R.string.permissions_location_global_settings_button,
    R.string.cancel
  ).also {
    if (fragment != null) it.setTargetFragment(fragment, 1005)
    it.show(supportFragmentManager, "No location provider")
  }
}

// Formats the LatLngBounds into a string as South, West, North, East.
fun LatLngBounds.toBoundsString() =
  "${southwest.latitude},${southwest.longitude},${northeast.latitude},${northeast.longitude}"
