/*
 * Holds a user's id, photo, name and completed trip count, with Gson reading the count from its
 * snake_case key, and copies the user through an Android Parcel. The Parcel constructor reads in
 * the order writeToParcel writes: two strings, then a 0/1 flag before Name, then a 0/1 flag before
 * the count.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ExpandedUser (
    val id: String? = null,
    val photo: String? = null,
    val name: Name? = null,
    @SerializedName("completed_trip_count")
    val completedTripCount: Int? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else Name.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(photo)
        // Name is a val, so it smart-casts here without !!. A 0 flag alone marks it absent, and
        // Name writes its own fields only after a 1.
        if (name == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            name.writeToParcel(parcel, flags)
        }
        if (completedTripCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(completedTripCount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpandedUser> {
        override fun createFromParcel(parcel: Parcel): ExpandedUser {
            return ExpandedUser(parcel)
        }

        override fun newArray(size: Int): Array<ExpandedUser?> {
            return arrayOfNulls(size)
        }
    }
}
