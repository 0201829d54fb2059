/*
 * Lists the walk-around and interior positions a photo can be tied to, along with DONE and NONE.
 * NONE is the default direction in CameraConfig and InspectionCameraPhoto. The value is parcelled
 * as its name and restored with valueOf, so constant names must stay stable.
 */
package com.raltatia.feature.inspection.camera.model

import android.os.Parcel
import android.os.Parcelable

enum class InspectionCameraDirection : Parcelable {

  WALKAROUND_RIGHT_FRONT,
  WALKAROUND_RIGHT_REAR,

  WALKAROUND_LEFT_REAR,
  WALKAROUND_LEFT_FRONT,

  INTERIOR_FRONT,
  INTERIOR_BACK,

  DONE,

  NONE,
  ;

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(name)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<InspectionCameraDirection> =
      object : Parcelable.Creator<InspectionCameraDirection> {
        override fun createFromParcel(parcel: Parcel): InspectionCameraDirection {
          // Throws if the string is null or names no constant here.
          return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InspectionCameraDirection?> {
          return arrayOfNulls(size)
        }
      }
  }
}
