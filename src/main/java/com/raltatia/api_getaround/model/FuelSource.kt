/*
 * Holds a fuel source value and two label ids, mapped from snake_case JSON keys by Gson, and
 * passes them through an Android Parcel as three strings in a fixed order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FuelSource(
    val value: String?,
    @SerializedName("label_id")
    val labelId: String?,
    @SerializedName("description_label_id")
    val descriptionLabelId: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Strings are written without presence flags because writeString records null itself. The
     * order must match the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(labelId)
        parcel.writeString(descriptionLabelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FuelSource> {
        override fun createFromParcel(parcel: Parcel): FuelSource {
            return FuelSource(parcel)
        }

        override fun newArray(size: Int): Array<FuelSource?> {
            return arrayOfNulls(size)
        }

        /**
         * Candidate strings for value. Nothing in this class checks that value matches one of
         * them.
         */
        const val SOURCE_CONNECT = "CONNECT"
        const val SOURCE_INSPECTION = "INSPECTION"
    }
}
