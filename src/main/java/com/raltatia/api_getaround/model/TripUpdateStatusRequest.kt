/*
 * Carries a request to change a trip's status: an action string such as ACTION_END plus optional
 * inspections. It is parcelled as the action, a presence flag and then a size-prefixed list of
 * Inspection records.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class TripUpdateStatusRequest(
  val action: String,
  val inspections: List<Inspection>? = null
) : Parcelable {
  companion object {
    const val ACTION_END = "END"

    @JvmField
    val CREATOR: Parcelable.Creator<TripUpdateStatusRequest> = Creator()
  }

  class Creator : Parcelable.Creator<TripUpdateStatusRequest> {
    override fun createFromParcel(parcel: Parcel): TripUpdateStatusRequest {
      // action is non-null, so a null string read here throws instead of building the object.
      val action = parcel.readString()!!
      val inspections: ArrayList<Inspection>?
      if (parcel.readInt() == 0) {
        inspections = null
      } else {
        // The size prefix says how many Inspection blocks follow; flag 1 and size 2 reads two
        // consecutive Inspection records.
        val size = parcel.readInt()
        inspections = ArrayList(size)
        for (i in 0 until size) {
          inspections.add(Inspection.CREATOR.createFromParcel(parcel))
        }
      }
      return TripUpdateStatusRequest(action, inspections)
    }

    override fun newArray(size: Int): Array<TripUpdateStatusRequest?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(action)
    // An empty list writes flag 1 and size 0, while null writes only flag 0, so empty and null
    // stay distinct after a round trip.
    if (inspections == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(inspections.size)
      for (inspection in inspections) {
        inspection.writeToParcel(dest, flags)
      }
    }
  }
}
