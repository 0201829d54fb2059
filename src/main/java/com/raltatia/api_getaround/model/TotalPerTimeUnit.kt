/*
 * Describes a total for one time unit, with the value, unit and label id all kept as nullable
 * strings; Gson fills it from snake_case JSON keys, and the Parcelable members copy the three
 * strings to and from a Parcel.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TotalPerTimeUnit (
    val value: String? = null,
    @SerializedName("time_unit")
    val timeUnit: String? = null,
    @SerializedName("time_unit_label_id")
    val timeUnitLabelId: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order that createFromParcel reads back.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(value)
        out.writeString(timeUnit)
        out.writeString(timeUnitLabelId)
    }

    class Creator : Parcelable.Creator<TotalPerTimeUnit> {
        override fun createFromParcel(parcel: Parcel): TotalPerTimeUnit {
            return TotalPerTimeUnit(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<TotalPerTimeUnit?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TotalPerTimeUnit> = Creator()
    }
}
