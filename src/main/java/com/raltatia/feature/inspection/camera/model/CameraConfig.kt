/*
 * Holds the settings for one camera capture session, such as its type, flash, photo limit,
 * starting direction, title text, done button and count of earlier photos, and lets them cross a
 * Parcel. writeToParcel writes the fields in a fixed order and CREATOR reads them back in that
 * same order, so a field added, removed or reordered in one must match in the other.
 */
package com.raltatia.feature.inspection.camera.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.android.R

data class CameraConfig(
  val cameraType: CameraType = CameraType.WALK_AROUND,
  val flashEnabled: Boolean = false,
  val maxNumberOfPhotos: Int = 4,
  val walkaroundDirection: InspectionCameraDirection = InspectionCameraDirection.NONE,
  val titleResId: Int = R.string.in_app_camera_take_damage_photos,
  val showDoneButton: Boolean = false,
  val prePhotoCount: Int = 0,
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Booleans are written as 1 or 0 and read back as != 0; every field is always written, even when
   * it still holds its default.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    cameraType.writeToParcel(out, flags)
    out.writeInt(if (flashEnabled) 1 else 0)
    out.writeInt(maxNumberOfPhotos)
    // The direction goes through writeParcelable, which records its class ahead of its data, while
    // cameraType writes only its name; the reader mirrors each form in turn.
    out.writeParcelable(walkaroundDirection, flags)
    out.writeInt(titleResId)
    out.writeInt(if (showDoneButton) 1 else 0)
    out.writeInt(prePhotoCount)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CameraConfig> = object : Parcelable.Creator<CameraConfig> {
      override fun createFromParcel(parcel: Parcel): CameraConfig {
        return CameraConfig(
          CameraType.CREATOR.createFromParcel(parcel),
          parcel.readInt() != 0,
          parcel.readInt(),
          parcel.readParcelable(CameraConfig::class.java.classLoader)!!,
          parcel.readInt(),
          parcel.readInt() != 0,
          parcel.readInt(),
        )
      }

      override fun newArray(size: Int): Array<CameraConfig?> {
        return arrayOfNulls(size)
      }
    }
  }
}
