/*
 * Holds a message recipient with an expanded flag and optional text, and implements Parcelable by
 * hand. The fields are written and read back in a fixed order.
 */
package com.raltatia.feature.rating.model

import android.os.Parcel
import android.os.Parcelable

data class FeedbackMessageTo(
    val target: MessageTarget,
    var expanded: Boolean = false,
    var message: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackMessageTo> {
            // Reads the fields in the same order writeToParcel writes them. The stored name must
            // match a MessageTarget constant, or valueOf throws.
            override fun createFromParcel(parcel: Parcel) = FeedbackMessageTo(
                MessageTarget.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<FeedbackMessageTo>(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(target.name)
        // The flag is written as 1 or 0, and any non-zero int reads back as true.
        out.writeInt(if (expanded) 1 else 0)
        out.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class MessageTarget {
        PUBLIC_COMMENT,
        GETAROUND,
        OWNER,
        RENTER,
    }
}
