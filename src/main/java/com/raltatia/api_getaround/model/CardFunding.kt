/*
 * Pairs a label id with a funding value string and parcels them as two strings in that order; as a
 * plain class, equals compares identity.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CardFunding(@SerializedName("label_id") val labelId: String,
                  val value: String) : Parcelable {
  class Creator : Parcelable.Creator<CardFunding> {
    override fun createFromParcel(parcel: Parcel): CardFunding {
      return CardFunding(parcel)
    }

    override fun newArray(size: Int): Array<CardFunding?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CardFunding> = Creator()
  }

  /**
   * A null read, such as from a parcel written in another layout, makes !! throw.
   */
  private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(labelId)
    out.writeString(value)
  }
}
