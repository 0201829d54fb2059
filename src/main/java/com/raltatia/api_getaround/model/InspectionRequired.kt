/*
 * Holds a context string and a report type, read from JSON with report_type mapped onto
 * reportType, and flattens both into an Android Parcel; writeToParcel and the Creator must keep
 * the same field order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class InspectionRequired(
    val context: String,
    @SerializedName("report_type")
    val reportType: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(context)
            writeString(reportType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InspectionRequired> {
        override fun createFromParcel(parcel: Parcel): InspectionRequired {
            // Reads both strings in write order; a null in the parcel throws here, as both fields
            // are non-null.
            return InspectionRequired(
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<InspectionRequired?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionRequired> = Creator()
    }
}
