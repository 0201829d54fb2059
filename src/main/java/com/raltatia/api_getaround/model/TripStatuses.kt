/*
 * Wraps an optional renter TripStatus and parcels it behind a one-int presence flag. The flag is
 * followed by the nested status fields, so both sides must agree on the flag before those fields.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

/**
 * # Trip status
 *
 */
data class TripStatuses(
  val renter: TripStatus?
) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TripStatuses> = Creator()
  }

  class Creator : Parcelable.Creator<TripStatuses> {
    override fun createFromParcel(parcel: Parcel): TripStatuses {
      return TripStatuses(
        if (parcel.readInt() == 0) null else TripStatus.CREATOR.createFromParcel(parcel)
      )
    }

    override fun newArray(size: Int): Array<TripStatuses?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes 0 alone for a missing renter, or 1 followed by the TripStatus fields, which
    // createFromParcel mirrors by checking the int first.
    if (renter == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      renter.writeToParcel(dest, flags)
    }
  }
}
