/*
 * A named location with a Geo point and a list of daily AccessHours windows, mapped from JSON by
 * Gson and parcelled by nesting each part's own writer.
 */
package com.raltatia.rideshare.search.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ServiceLot(
    @SerializedName("name")
    val name: String,
    @SerializedName("geo")
    val geo: Geo,
    @SerializedName("access_hours")
    val accessHours: List<AccessHours>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ServiceLot> {
        override fun createFromParcel(parcel: Parcel): ServiceLot {
            return ServiceLot(
                parcel.readString()!!,
                Geo.createFromParcel(parcel),
                List(parcel.readInt()) {
                    AccessHours.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<ServiceLot?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(name)
        geo.writeToParcel(parcel, p1)
        // The list is preceded by its size so the reader knows how many AccessHours to pull; one
        // lot with two windows writes the name, two doubles, 2, then four ints.
        parcel.writeInt(accessHours.size)
        accessHours.forEach {
            it.writeToParcel(parcel, p1)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
