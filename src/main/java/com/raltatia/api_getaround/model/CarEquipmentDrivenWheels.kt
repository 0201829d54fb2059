/*
 * Holds a driven-wheel label id and an optional display name, and parcels them as two strings in
 * that order. The Parcel constructor reads them back in the same order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class CarEquipmentDrivenWheels(
    val label_id: String,
    val name: String?
) : Parcelable {
    /**
     * label_id is non-null when written, so the non-null assertion fails only on a parcel that
     * writeToParcel did not produce.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label_id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarEquipmentDrivenWheels> = object : Parcelable.Creator<CarEquipmentDrivenWheels> {
            override fun createFromParcel(source: Parcel): CarEquipmentDrivenWheels = CarEquipmentDrivenWheels(source)
            override fun newArray(size: Int): Array<CarEquipmentDrivenWheels?> = arrayOfNulls(size)
        }
    }
}
