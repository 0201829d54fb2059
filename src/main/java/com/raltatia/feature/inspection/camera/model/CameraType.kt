/*
 * Lists the capture modes the camera can run in. Each value goes into a parcel as its name string
 * and comes back through valueOf, so renaming a constant breaks reading parcels written under the
 * old name.
 */
package com.raltatia.feature.inspection.camera.model

import android.os.Parcel
import android.os.Parcelable

enum class CameraType : Parcelable {
  WALK_AROUND,
  DAMAGE,
  FUEL,
  RETAKE_WALKAROUND,
  RETAKE_DAMAGE_OR_FUEL,
  INTERIOR,
  RETAKE_INTERIOR,
  ;

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(name)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CameraType> = object : Parcelable.Creator<CameraType> {
      override fun createFromParcel(parcel: Parcel): CameraType {
        // valueOf throws IllegalArgumentException on a name that is not a constant, and the `!!`
        // throws on a null string.
        return valueOf(parcel.readString()!!)
      }

      override fun newArray(size: Int): Array<CameraType?> {
        return arrayOfNulls(size)
      }
    }
  }
}
