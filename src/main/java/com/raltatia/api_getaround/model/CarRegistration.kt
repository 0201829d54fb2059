/*
 * Holds a car's registration data, with Gson mapping the snake_case JSON keys onto expiresOn and
 * licensePlate. Parcelling is written by hand, and CREATOR reads the fields back in the order
 * writeToParcel wrote them.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class CarRegistration (
        val country: String?,
        @SerializedName("expires_on")
        val expiresOn: DateTime?,
        @SerializedName("license_plate")
        val licensePlate: String?,
        val subdivison: String?
): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(country)
        // The Joda DateTime travels through Java serialization, so a null expiry is written as
        // null and read back as null.
        out.writeSerializable(expiresOn)
        out.writeString(licensePlate)
        out.writeString(subdivison)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarRegistration> {
            override fun createFromParcel(parcel: Parcel) = CarRegistration(
                    parcel.readString(),
                    parcel.readSerializable() as DateTime?,
                    parcel.readString(),
                    parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<CarRegistration>(size)
        }
    }
}
