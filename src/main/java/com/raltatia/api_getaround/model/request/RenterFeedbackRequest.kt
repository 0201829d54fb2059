/*
 * Holds a feedback payload of a score, a list of reasons and three optional texts, including a
 * message to the owner. Gson sends it under the annotated snake_case keys. As a Parcelable,
 * writeToParcel writes the five fields in declaration order, and the Creator exposed as CREATOR
 * reads them back in that order.
 */
package com.raltatia.api_getaround.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RenterFeedbackRequest(
    val score: String,
    @field:SerializedName("feedback_reasons") val feedbackReasons: List<String>,
    val comment: String?,
    @field:SerializedName("message_to_getaround") val messageToGetaround: String?,
    @field:SerializedName("message_to_owner") val messageToOwner: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(score)
        parcel.writeStringList(feedbackReasons)
        parcel.writeString(comment)
        parcel.writeString(messageToGetaround)
        parcel.writeString(messageToOwner)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RenterFeedbackRequest> {
        override fun createFromParcel(parcel: Parcel): RenterFeedbackRequest {
            // score and the reason list use !!, so a parcel holding null for either throws
            // NullPointerException, while the three texts may come back null.
            return RenterFeedbackRequest(
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RenterFeedbackRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RenterFeedbackRequest> = Creator()
    }
}
