/*
 * Gives a car's map position, or null when latitude or longitude is missing.
 */
package app.ext

import com.raltatia.api_old.getaround3.model.data.TinyCar
import com.google.android.gms.maps.model.LatLng

fun TinyCar.toLatLng(): LatLng? =
  if (latitude != null && longitude != null) {
    LatLng(latitude!!.toDouble(), longitude!!.toDouble())
  } else {
    null
  }
