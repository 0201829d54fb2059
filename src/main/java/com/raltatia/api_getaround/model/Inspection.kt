/*
 * Models an inspection that links a car, trip, user, comments, photos and a report with creation
 * and update timestamps, and makes it Parcelable. writeToParcel and CREATOR walk the fields in one
 * fixed order. Nested objects get a 0/1 presence flag, lists get a flag and then a size before
 * their elements, strings are written directly, and the Joda DateTime fields go through Java
 * serialization. Changing the order or encoding on only one side corrupts every field read after
 * it.
 */
package com.raltatia.api_getaround.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

data
class Inspection(
    val car: Car? = null,
    val comments: List<InspectionComment>? = null,
    val context: String? = null,
    val created_at: org.joda.time.DateTime? = null,
    val id: String? = null,
    val photos: List<InspectionPhoto>? = null,
    val report: InspectionReport? = null,
    val trip: Trip? = null,
    val updated_at: org.joda.time.DateTime? = null,
    val user: User? = null,
    val user_role: String? = null
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      if (car == null) {
        writeInt(0)
      } else {
        writeInt(1)
        // The nested object writes itself into the same parcel, so its bytes sit inline between
        // this class's fields.
        car.writeToParcel(out, flags)
      }
      if (comments == null) {
        writeInt(0)
      } else {
        writeInt(1)
        // The size comes before the elements: two comments write 1, 2, then each comment's fields.
        // An empty list writes 1, 0 and reads back as empty, not null.
        writeInt(comments.size)
        comments.forEach {
          it.writeToParcel(out, flags)
        }
      }
      writeString(context)
      writeSerializable(created_at)
      writeString(id)
      if (photos == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(photos.size)
        photos.forEach {
          it.writeToParcel(out, flags)
        }
      }
      if (report == null) {
        writeInt(0)
      } else {
        writeInt(1)
        report.writeToParcel(out, flags)
      }
      if (trip == null) {
        writeInt(0)
      } else {
        writeInt(1)
        trip.writeToParcel(out, flags)
      }
      writeSerializable(updated_at)
      if (user == null) {
        writeInt(0)
      } else {
        writeInt(1)
        user.writeToParcel(out, flags)
      }
      writeString(user_role)
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    /**
     * The context field is a plain String, so values not listed here also parcel unchanged.
     */
    const val INSPECTION_CONTEXT_START_OF_TRIP = "START_OF_TRIP"
    const val INSPECTION_CONTEXT_END_OF_TRIP = "END_OF_TRIP"
    const val INSPECTION_CONTEXT_OUT_OF_TRIP = "OUT_OF_TRIP"
    const val INSPECTION_CONTEXT_DURING_TRIP = "DURING_TRIP"
    const val USER_ROLE_SYSTEM = "SYSTEM"
    const val USER_ROLE_RENTER = "RENTER"

    @JvmField
    val CREATOR: Parcelable.Creator<Inspection> = object : Parcelable.Creator<Inspection> {
      override fun createFromParcel(`in`: Parcel): Inspection {
        return Inspection(
            car = when (`in`.readInt()) {
              0 -> null
              else -> Car.CREATOR.createFromParcel(`in`)
            },
            comments = when (`in`.readInt()) {
              0 -> null
              else -> ArrayList<InspectionComment>().apply {
                // This count is the size written before the elements; a count of 0 adds nothing.
                repeat(`in`.readInt()) {
                  this.add(InspectionComment.CREATOR.createFromParcel(`in`))
                }
              }
            },
            context = `in`.readString(),
            created_at = `in`.readSerializable() as org.joda.time.DateTime?,
            id = `in`.readString(),
            photos = when (`in`.readInt()) {
              0 -> null
              else -> ArrayList<InspectionPhoto>().apply {
                repeat(`in`.readInt()) {
                  this.add(InspectionPhoto.CREATOR.createFromParcel(`in`))
                }
              }
            },
            report = when (`in`.readInt()) {
              0 -> null
              else -> InspectionReport.CREATOR.createFromParcel(`in`)
            },
            trip = when (`in`.readInt()) {
              0 -> null
              else -> parcelableCreator<Trip>().createFromParcel(`in`)
            },
            updated_at = `in`.readSerializable() as org.joda.time.DateTime?,
            user = when (`in`.readInt()) {
              0 -> null
              else -> User.CREATOR.createFromParcel(`in`)
            },
            user_role = `in`.readString()
        )
      }

      override fun newArray(size: Int): Array<Inspection?> {
        return arrayOfNulls(size)
      }
    }
  }

}
