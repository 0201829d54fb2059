/*
 * A latitude and longitude pair, named for Gson, that parcels as two doubles in
 * latitude-then-longitude order and converts to the Google Maps LatLng type.
 */
package com.raltatia.rideshare.search.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class Geo(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Geo> {
        override fun createFromParcel(parcel: Parcel): Geo {
            // Arguments are evaluated left to right, so the first double read fills latitude,
            // matching the order in writeToParcel.
            return Geo(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Geo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Converts to GMS LatLng object
     */
    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }
}
