/*
 * Describes one captured photo: its file, when it was taken and the direction it belongs to,
 * defaulting to NONE. The file and the Joda DateTime go into the parcel through Java
 * serialization. The direction writes its own name string, and CREATOR reads all three back in the
 * order they were written.
 */
package com.raltatia.feature.inspection.camera.model

import android.os.Parcel
import android.os.Parcelable
import java.io.File
import org.joda.time.DateTime

data class InspectionCameraPhoto(
  val file: File,
  val takenAt: DateTime,
  val inspectionCameraDirection: InspectionCameraDirection = InspectionCameraDirection.NONE
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * The order here (file, time, direction) must match the reads in createFromParcel.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeSerializable(file)
    out.writeSerializable(takenAt)
    inspectionCameraDirection.writeToParcel(out, flags)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<InspectionCameraPhoto> =
        object : Parcelable.Creator<InspectionCameraPhoto> {
          override fun createFromParcel(parcel: Parcel): InspectionCameraPhoto {
            // Each cast throws ClassCastException if the serialized value at that position is not
            // the expected type, for example if the write order changes.
            return InspectionCameraPhoto(
                parcel.readSerializable() as File,
                parcel.readSerializable() as DateTime,
                InspectionCameraDirection.CREATOR.createFromParcel(parcel))
          }

          override fun newArray(size: Int): Array<InspectionCameraPhoto?> {
            return arrayOfNulls(size)
          }
        }
  }
}
