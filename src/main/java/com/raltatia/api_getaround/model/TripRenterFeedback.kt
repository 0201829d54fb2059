/*
 * Holds one renter feedback record and lets it pass through an Android Parcel, with Gson
 * SerializedName mapping the snake_case JSON keys to the properties. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so both methods must change together.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TripRenterFeedback(
        @field:SerializedName("created_at") val createdAt: String?,
        @field:SerializedName("feedback_reasons") val feedbackReasons: List<String>?,
        val id: String?,
        val score: String?,
        @field:SerializedName("updated_at") val updatedAt: String?,
        val client: String?,
        val comment: String?,
        @field:SerializedName("message_to_getaround") val messageToGetaround: String?,
        @field:SerializedName("message_to_owner") val messageToOwner: String?,
        @field:SerializedName("negative_reasons") val negativeReasons: String?,
        val renter: User?
): Parcelable {
    /**
     * Reads the ten string values in the order writeToParcel wrote them. The renter comes last as
     * a presence int followed by the User data; the temporary list stays empty when that int is 0,
     * so getOrNull(0) yields null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.createStringArrayList(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            mutableListOf<User>().apply(
                    { if (0!=source.readInt()) { add(User.CREATOR.createFromParcel(source)) } }
            ).getOrNull(0)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(createdAt)
            writeStringList(feedbackReasons)
            writeString(id)
            writeString(score)
            writeString(updatedAt)
            writeString(client)
            writeString(comment)
            writeString(messageToGetaround)
            writeString(messageToOwner)
            writeString(negativeReasons)
            // Writes 0 for a missing renter and 1 before its data, so the reader knows whether
            // User data follows.
            writeInt(if (null==renter) 0 else 1)
            renter?.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripRenterFeedback> = object : Parcelable.Creator<TripRenterFeedback> {
            override fun createFromParcel(source: Parcel): TripRenterFeedback = TripRenterFeedback(source)
            override fun newArray(size: Int): Array<TripRenterFeedback?> = arrayOfNulls(size)
        }
    }
}
