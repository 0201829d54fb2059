/*
 * Holds one API response record, with Gson mapping snake_case JSON keys onto the fields, and lets
 * it cross Android component boundaries as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order. Each nested Car, User or
 * Trip is preceded by an int flag so that a null value survives the round trip.
 */
package com.raltatia.api_getaround.model.response

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.User
import com.google.gson.annotations.SerializedName

data class TripDaldaLinResponse(

    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("updated_at")
    val updatedAt: String?,

    val id: String?,

    @SerializedName("owner_trust_status")
    val trustStatus: String?,

    val score: String?,

    val car: Car?,

    val comment: String?,

    @SerializedName("feedback_reasons")
    val feedbackReasons: List<String>?,

    @SerializedName("message_to_getaround")
    val messageToGetaround: String?,

    @SerializedName("message_to_renter")
    val messageToRenter: String?,

    val owner: User?,

    val renter: User?,

    val trip: Trip?

) : Parcelable {

    /**
     * Writes fields in constructor order. createFromParcel reads by position, so adding or
     * reordering a field here without the same change there shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(createdAt)
        out.writeString(updatedAt)
        out.writeString(id)
        out.writeString(trustStatus)
        out.writeString(score)
        // Flag 0 marks a null car and nothing else is written for it; flag 1 is followed by the
        // car's own fields.
        if (car == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            car?.writeToParcel(out, flags)
        }
        out.writeString(comment)
        out.writeStringList(feedbackReasons)
        out.writeString(messageToGetaround)
        out.writeString(messageToRenter)
        if (owner == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            owner?.writeToParcel(out, flags)
        }
        if (renter == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            renter?.writeToParcel(out, flags)
        }
        if (trip == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            trip?.writeToParcel(out, flags)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<TripDaldaLinResponse> {
        /**
         * Arguments are read in exactly the order writeToParcel wrote them; each readInt consumes
         * a presence flag before the nested creator runs.
         */
        override fun createFromParcel(parcel: Parcel): TripDaldaLinResponse =
            TripDaldaLinResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Car.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<Trip>().createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<TripDaldaLinResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripDaldaLinResponse> = Creator()
    }
}
