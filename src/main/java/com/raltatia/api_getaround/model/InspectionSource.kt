/*
 * Enum of inspection sources that is itself Parcelable: it writes its constant name, and the
 * Creator restores it with valueOf.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

enum class InspectionSource(val sourceType: String) : Parcelable {
    USER("USER"),
    CONNECT("CONNECT"),
    BLE("BLE");

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Writes name rather than sourceType, so reading back relies on valueOf matching the
            // constant name; an unknown or null string throws.
            writeString(name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InspectionSource> {

        override fun createFromParcel(parcel: Parcel): InspectionSource {
            return InspectionSource.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InspectionSource?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionSource> = Creator()
    }

}
