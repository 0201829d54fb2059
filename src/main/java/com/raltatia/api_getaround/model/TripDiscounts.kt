/*
 * Holds one discount entry: amount and currency, plus a type, promo code, id and label id that
 * Gson reads from snake_case keys; writeToParcel and the nested Creator move all six strings
 * through a Parcel by position.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TripDiscounts (
    val amount: String? = null,
    val currency: String? = null,
    @SerializedName("discount_type")
    val type: String? = null,
    @SerializedName("promo_code")
    val promoCode: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("label_id")
    val labelId: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes amount, currency, type, promoCode, id, then labelId; the six readString calls in
     * createFromParcel restore them by position, so any new field must be added at the same place
     * on both sides.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(amount)
        out.writeString(currency)
        out.writeString(type)
        out.writeString(promoCode)
        out.writeString(id)
        out.writeString(labelId)
    }

    class Creator : Parcelable.Creator<TripDiscounts> {
        override fun createFromParcel(parcel: Parcel): TripDiscounts {
            return TripDiscounts(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<TripDiscounts?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripDiscounts> = Creator()
    }
}
