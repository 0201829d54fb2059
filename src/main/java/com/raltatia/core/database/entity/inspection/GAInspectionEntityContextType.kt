/*
 * Enum that tags an inspection as belonging to a trip or to a car, made Parcelable so it can be
 * passed between Android components.
 */
package com.raltatia.core.database.entity.inspection

import android.os.Parcel
import android.os.Parcelable

enum class GAInspectionEntityContextType(val type: Int) : Parcelable {
    TRIP_INSPECTION(1),
    CAR_INSPECTION(2);

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The name is written, not the numeric type, so createFromParcel can rebuild the constant
        // with valueOf on that same string.
        out.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<GAInspectionEntityContextType> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
        override fun newArray(size: Int): Array<GAInspectionEntityContextType?> = arrayOfNulls(size)
    }
}
