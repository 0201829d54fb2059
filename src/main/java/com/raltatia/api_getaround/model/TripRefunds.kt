/*
 * Holds one refund record with amount, creation time, currency, id, label id and reason, all kept
 * as nullable strings rather than parsed types; Gson maps the snake_case keys, and the Parcelable
 * members copy the six strings through a Parcel.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TripRefunds (
    val amount: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("label_id")
    val labelId: String? = null,
    val reason: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order amount, createdAt, currency, id, labelId, reason must mirror the constructor
     * order used by createFromParcel; every field is a String, so a mismatch would silently swap
     * values instead of failing.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(amount)
        out.writeString(createdAt)
        out.writeString(currency)
        out.writeString(id)
        out.writeString(labelId)
        out.writeString(reason)
    }

    class Creator : Parcelable.Creator<TripRefunds> {
        override fun createFromParcel(parcel: Parcel): TripRefunds {
            return TripRefunds(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<TripRefunds?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripRefunds> = Creator()
    }
}
