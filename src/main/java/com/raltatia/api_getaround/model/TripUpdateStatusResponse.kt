/*
 * Holds the nullable update_status string returned for a status update. It parcels this as a
 * single string, which createFromParcel reads back from the same position.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class TripUpdateStatusResponse(
  val update_status: String?
) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TripUpdateStatusResponse> = Creator()
  }

  class Creator : Parcelable.Creator<TripUpdateStatusResponse> {
    override fun createFromParcel(parcel: Parcel): TripUpdateStatusResponse {
      return TripUpdateStatusResponse(
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<TripUpdateStatusResponse?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // A null update_status is written as a null string and restored as null.
    dest.writeString(update_status)
  }
}
