/*
 * Parcelable view data for a private message: recipient label, optional text, hint string resource
 * and expanded state. Fields are parceled by hand in a fixed order.
 */
package com.raltatia.feature.rating.model

import android.os.Parcel
import android.os.Parcelable

data class FeedbackPrivateMessageDataModel(
    val sendTo: String,
    val message: String?,
    val hintResId: Int,
    val isExpanded: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackPrivateMessageDataModel> {
            // Reads sendTo, message, hintResId and isExpanded in exactly the order written. sendTo
            // is non-null when written, so the !! holds for parcels produced by writeToParcel.
            override fun createFromParcel(parcel: Parcel) = FeedbackPrivateMessageDataModel(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
            override fun newArray(size: Int) = arrayOfNulls<FeedbackPrivateMessageDataModel>(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sendTo)
        out.writeString(message)
        out.writeInt(hintResId)
        out.writeInt(if (isExpanded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
