/*
 * Holds a label id and a value, both required, parsed by Gson and passable through a Parcel. The
 * reader and writer handle the two strings in the same order: the label id first, then the value.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Warning(
    @SerializedName("label_id")
    val labelId: String,

    @SerializedName("value")
    val value: String
) : Parcelable {
    /**
     * Both reads use !!, so a parcel with a null string in either slot throws
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(labelId)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Warning> {
        override fun createFromParcel(parcel: Parcel): Warning {
            return Warning(parcel)
        }

        override fun newArray(size: Int): Array<Warning?> {
            return arrayOfNulls(size)
        }
    }

}
