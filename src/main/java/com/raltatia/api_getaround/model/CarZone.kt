/*
 * Carries a car zone built from JSON, where SerializedName maps the snake_case keys, and lets it
 * cross an Android Parcel. writeToParcel and the private Parcel constructor share one layout and
 * must keep the same order: three strings, a presence flag with the nested group, then four
 * serialized Joda values. Android rebuilds instances through CREATOR, which passes the parcel to
 * that constructor.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.Duration

data class CarZone(val abbreviation: String?,
                   val id: String?,
                   val name: String?,
                   val group: CarZoneGroup?,
                   @SerializedName("created_at") val createdAt: DateTime?,
                   @SerializedName("updated_at") val updatedAt: DateTime?,
                   @SerializedName("max_booking_duration") val maxBookingDuration: Duration?,
                   @SerializedName("max_lead_duration") val maxLeadDuration: Duration?) : Parcelable {
  class Creator : Parcelable.Creator<CarZone> {
    override fun createFromParcel(parcel: Parcel): CarZone {
      return CarZone(parcel)
    }

    override fun newArray(size: Int): Array<CarZone?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    /**
     * JvmField makes CREATOR a plain static field, which is where Android looks for a Parcelable's
     * creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<CarZone> = Creator()
  }

  /**
   * Reads in writeToParcel's order; when the flag is 1, CarZoneGroup reads its own fields from the
   * current parcel position before the dates are read.
   */
  private constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else CarZoneGroup.CREATOR.createFromParcel(parcel),
      parcel.readSerializable() as DateTime?,
      parcel.readSerializable() as DateTime?,
      parcel.readSerializable() as Duration?,
      parcel.readSerializable() as Duration?)

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(abbreviation)
    out.writeString(id)
    out.writeString(name)
    // A leading 0 marks a missing group, 1 a group written right after it
    if (group == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      group.writeToParcel(out, flags)
    }
    out.writeSerializable(createdAt)
    out.writeSerializable(updatedAt)
    out.writeSerializable(maxBookingDuration)
    out.writeSerializable(maxLeadDuration)
  }
}
