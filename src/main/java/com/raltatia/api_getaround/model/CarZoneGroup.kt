/*
 * Carries a zone group with an optional market and lets it cross an Android Parcel, and CarZone
 * nests it inside its own parcel. Fields go out as a market presence flag with the market, two
 * strings, then two serialized dates, and the private constructor reads them back in that order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class CarZoneGroup(val market: Market?,
                        val name: String?,
                        val id: String?,
                        @SerializedName("created_at") val createdAt: DateTime?,
                        @SerializedName("updated_at") val updatedAt: DateTime?) : Parcelable {

  class Creator : Parcelable.Creator<CarZoneGroup> {
    override fun createFromParcel(parcel: Parcel): CarZoneGroup {
      return CarZoneGroup(parcel)
    }

    override fun newArray(size: Int): Array<CarZoneGroup?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CarZoneGroup> = Creator()
  }

  /**
   * A 0 flag gives a null market; otherwise Market's creator reads its fields first, so its layout
   * must stay in step with what Market writes.
   */
  private constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else Market.CREATOR.createFromParcel(parcel),
      parcel.readString(),
      parcel.readString(),
      parcel.readSerializable() as DateTime?,
      parcel.readSerializable() as DateTime?)

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // A leading 0 marks a missing market, 1 a market written right after it
    if (market == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      market.writeToParcel(out, flags)
    }
    out.writeString(name)
    out.writeString(id)
    out.writeSerializable(createdAt)
    out.writeSerializable(updatedAt)
  }
}
