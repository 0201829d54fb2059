/*
 * Carries a long trip discount as three optional strings: percent, dollar amount and undiscounted
 * total, mapped from snake_case JSON names, with undiscounted_total landing in total. It writes
 * them to a Parcel in declaration order, and the Creator reads them back in that order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LongTripDiscount(
    val percent: String? = null,
    @SerializedName("dollar_amount")
    val dollarAmount: String? = null,
    @SerializedName("undiscounted_total")
    val total: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(percent)
            writeString(dollarAmount)
            writeString(total)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LongTripDiscount> {
        override fun createFromParcel(parcel: Parcel): LongTripDiscount {
            // All three fields are nullable, so readString results go in unchecked, and a discount
            // with missing parts round-trips as nulls.
            return LongTripDiscount(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LongTripDiscount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LongTripDiscount> = Creator()
    }
}
