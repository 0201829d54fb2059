/*
 * Pairs a label id with a brand enum value, parcelled as two strings with the enum written by its
 * constant name.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardBrand(@SerializedName("label_id") val labelId: String,
                     val value: PaymentCardBrandValue) : Parcelable {
  class Creator : Parcelable.Creator<CardBrand> {
    override fun createFromParcel(parcel: Parcel): CardBrand {
      return CardBrand(parcel)
    }

    override fun newArray(size: Int): Array<CardBrand?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CardBrand> = Creator()
  }

  /**
   * Both strings must be non-null, or !! throws, and the second must match a constant name
   * exactly, or valueOf throws IllegalArgumentException.
   */
  private constructor(parcel: Parcel) : this(parcel.readString()!!, PaymentCardBrandValue.valueOf(parcel.readString()!!))

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(labelId)
    out.writeString(value.name)
  }
}
