/*
 * Holds a feedback payload with a trust status, a score, a list of reasons and three optional
 * texts. Gson serializes it under the snake_case names in the annotations. As a Parcelable,
 * writeToParcel writes the six fields in a fixed order, and the nested Creator, exposed as
 * CREATOR, reads them back in that same order.
 */
package com.raltatia.api_getaround.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DaldaLinRequest(
    @field:SerializedName("owner_trust_status") val trustStatus: String,
    val score: String,
    @field:SerializedName("feedback_reasons") val feedbackReasons: List<String>,
    val comment: String?,
    @field:SerializedName("message_to_getaround") val messageToGetaround: String?,
    @field:SerializedName("message_to_renter") val messageToRenter: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trustStatus)
        parcel.writeString(score)
        parcel.writeStringList(feedbackReasons)
        parcel.writeString(comment)
        parcel.writeString(messageToGetaround)
        parcel.writeString(messageToRenter)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DaldaLinRequest> {
        override fun createFromParcel(parcel: Parcel): DaldaLinRequest {
            // Reads must follow the write order. The first three use !!, so a null there throws,
            // while the three messages stay nullable.
            return DaldaLinRequest(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DaldaLinRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DaldaLinRequest> = Creator()
    }
}
