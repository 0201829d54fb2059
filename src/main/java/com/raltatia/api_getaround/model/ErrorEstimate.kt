/*
 * Holds horizontal and vertical error values for a location estimate and copies them through an
 * Android Parcel. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. Each nullable nested object or Int goes out as a 0/1 presence flag, followed by its
 * value only when the flag is 1, while strings are written directly.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorEstimate(
    var horizontal_error_city_centeroid: HorizontalErrorCityCenteroid?,
    var horizontal_error_ellipse: HorizontalErrorEllipse?,
    var horizontal_error_radius: Int?,
    var horizontal_error_type: String,
    var vertical_error_distance: Int?,
    var vertical_error_type: String?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: for a null radius the parcel holds only 0, for
     * radius 25 it holds 1 then 25. The !! on the type string holds because writeToParcel always
     * writes that non-null field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else HorizontalErrorCityCenteroid.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else HorizontalErrorEllipse.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (horizontal_error_city_centeroid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The !! is needed because a var property cannot be smart-cast after the null check.
            horizontal_error_city_centeroid!!.writeToParcel(parcel, flags)
        }
        if (horizontal_error_ellipse == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            horizontal_error_ellipse!!.writeToParcel(parcel, flags)
        }
        if (horizontal_error_radius == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(horizontal_error_radius!!)
        }
        parcel.writeString(horizontal_error_type)
        if (vertical_error_distance == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(vertical_error_distance!!)
        }
        parcel.writeString(vertical_error_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorEstimate> {
        override fun createFromParcel(parcel: Parcel): ErrorEstimate {
            return ErrorEstimate(parcel)
        }

        override fun newArray(size: Int): Array<ErrorEstimate?> {
            return arrayOfNulls(size)
        }
    }
}
