/*
 * Holds a renter's feedback on a trip as parsed by Gson, with @SerializedName mapping the
 * snake_case JSON keys. The class can also be passed through a Parcel. Every field is nullable.
 * Strings and the reason list rely on Parcel's own null handling. The three nested objects each
 * use an int flag, where 0 means null and 1 means the object's data follows. The constructor and
 * writeToParcel must keep the same field order, or every later value is read from the wrong slot.
 */
package com.raltatia.api_getaround.model.response

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.User
import com.google.gson.annotations.SerializedName

data class TripRenterFeedbackResponse(
    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("feedback_reasons")
    val feedbackReasons: List<String>?,

    val id: String?,

    val score: String?,

    @SerializedName("updated_at")
    val updatedAt: String?,

    @SerializedName("zendesk_id")
    val zendeskId: String?,

    val comment: String?,

    @SerializedName("message_to_getaround")
    val messageToGetaround: String?,

    @SerializedName("message_to_owner")
    val messageToOwner: String?,

    val car: Car?,

    val renter: User?,

    val trip: Trip?,

    ) :
    Parcelable {
    /**
     * The reads follow writeToParcel's order: nine string-like slots, then the car, renter and
     * trip flags with their data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Car.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<Trip>().createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        parcel.writeStringList(feedbackReasons)
        parcel.writeString(id)
        parcel.writeString(score)
        parcel.writeString(updatedAt)
        parcel.writeString(zendeskId)
        parcel.writeString(comment)
        parcel.writeString(messageToGetaround)
        parcel.writeString(messageToOwner)
        // A null car writes only 0. A present car writes 1 and then its data, so each nested
        // object costs one extra int.
        if (car == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            car.writeToParcel(parcel, flags)
        }
        if (renter == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            renter.writeToParcel(parcel, flags)
        }
        if (trip == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            trip.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TripRenterFeedbackResponse> {
        override fun createFromParcel(parcel: Parcel): TripRenterFeedbackResponse {
            return TripRenterFeedbackResponse(parcel)
        }

        override fun newArray(size: Int): Array<TripRenterFeedbackResponse?> {
            return arrayOfNulls(size)
        }
    }
}
