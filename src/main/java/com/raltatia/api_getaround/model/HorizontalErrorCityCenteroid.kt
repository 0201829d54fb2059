/*
 * Carries three optional place names as a Parcelable. writeToParcel writes country, locality and
 * subdivision in that order, and CREATOR reads them back in the same order, so reordering one side
 * alone would swap the fields.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class HorizontalErrorCityCenteroid constructor(
    val country: String?,
    val locality: String?,
    val subdivision: String?
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      // writeString accepts null and readString returns it, so strings need no separate presence
      // flag.
      writeString(country)
      writeString(locality)
      writeString(subdivision)
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<HorizontalErrorCityCenteroid> = object : Parcelable.Creator<HorizontalErrorCityCenteroid> {
      override fun createFromParcel(`in`: Parcel): HorizontalErrorCityCenteroid {
        return HorizontalErrorCityCenteroid(
            country = `in`.readString(),
            locality = `in`.readString(),
            subdivision = `in`.readString()
        )
      }

      override fun newArray(size: Int): Array<HorizontalErrorCityCenteroid?> {
        return arrayOfNulls(size)
      }
    }
  }

}
