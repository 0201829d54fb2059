/*
 * Holds an optional altitude, latitude and longitude and lets them be passed between Android
 * components as a Parcelable. writeToParcel writes each field as a presence flag followed by its
 * float, and CREATOR reads them back in the same order, so the two sides must change together.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class GeoPoint constructor(
    val altitude: Float?,
    val lat: Float?,
    val lon: Float?
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      // A 0 flag marks null; the float is written only after a 1 flag.
      if (altitude == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeFloat(altitude)
      }
      if (lat == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeFloat(lat)
      }
      if (lon == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeFloat(lon)
      }
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    /**
     * Altitude defaults to null, so callers can pass only lat and lon.
     */
    fun create(altitude: Float? = null, lat: Float?, lon: Float?): GeoPoint {
      return GeoPoint(altitude, lat, lon)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<GeoPoint> = object : Parcelable.Creator<GeoPoint> {
      // Reads flag-then-value pairs in write order (altitude, lat, lon); reading out of order
      // would shift every later field.
      override fun createFromParcel(`in`: Parcel): GeoPoint {
        return GeoPoint(
            altitude = when (`in`.readInt()) {
              0 -> null
              else -> `in`.readFloat()
            },
            lat = when (`in`.readInt()) {
              0 -> null
              else -> `in`.readFloat()
            },
            lon = when (`in`.readInt()) {
              0 -> null
              else -> `in`.readFloat()
            }
        )
      }

      override fun newArray(size: Int): Array<GeoPoint?> {
        return arrayOfNulls(size)
      }
    }
  }

}
