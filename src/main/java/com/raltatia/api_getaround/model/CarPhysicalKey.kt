/*
 * Holds a car's physical key details and passes them between Android components as a Parcel,
 * writing fields by hand and reading them back through CREATOR in that same order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class CarPhysicalKey (
        val in_lock_box: Boolean,
        val in_rf_pouch: Boolean,
        val location: String,
        val lock_box_code: String?,
        val type: String
): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0, and reading treats any non-zero int as true.
        out.writeInt(if (in_lock_box) 1 else 0)
        out.writeInt(if (in_rf_pouch) 1 else 0)
        out.writeString(location)
        out.writeString(lock_box_code)
        out.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarPhysicalKey> {
            // Reads must mirror the order in writeToParcel; a null location or type makes the !!
            // throw.
            override fun createFromParcel(parcel: Parcel) = CarPhysicalKey(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<CarPhysicalKey>(size)
        }
    }
}
