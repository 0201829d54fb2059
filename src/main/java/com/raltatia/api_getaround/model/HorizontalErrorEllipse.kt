/*
 * Holds an error ellipse as optional integer azimuth, major axis and minor axis, and makes it
 * Parcelable. Each field is written as a presence flag, 0 for null and 1 otherwise, followed by
 * the int only when present. CREATOR reads the flags and values back in the same order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class HorizontalErrorEllipse constructor(
    val azimuth: Int?,
    val major_axis: Int?,
    val minor_axis: Int?
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      // A bare int cannot encode null, hence the flag: azimuth = 45 writes 1 then 45, while null
      // writes only 0.
      if (azimuth == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(azimuth)
      }
      if (major_axis == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(major_axis)
      }
      if (minor_axis == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(minor_axis)
      }
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<HorizontalErrorEllipse> = object : Parcelable.Creator<HorizontalErrorEllipse> {
      override fun createFromParcel(`in`: Parcel): HorizontalErrorEllipse {
        return HorizontalErrorEllipse(
            azimuth = when (`in`.readInt()) {
              0 -> null
              else -> `in`.readInt()
            },
            major_axis = when (`in`.readInt()) {
              0 -> null
              else -> `in`.readInt()
            },
            minor_axis = when (`in`.readInt()) {
              0 -> null
              else -> `in`.readInt()
            }
        )
      }

      override fun newArray(size: Int): Array<HorizontalErrorEllipse?> {
        return arrayOfNulls(size)
      }
    }
  }

}
