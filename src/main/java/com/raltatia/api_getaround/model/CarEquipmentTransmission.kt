/*
 * Holds a transmission label id and an optional name, and writes them to a parcel as two strings
 * in field order. The Parcel constructor reads them back in the same order, so the two sides must
 * stay in step.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class CarEquipmentTransmission(
    val label_id: String,
    val name: String?
) : Parcelable {
    /**
     * The non-null assertion matches label_id's non-null type; the name string may come back as
     * null.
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
        val CREATOR: Parcelable.Creator<CarEquipmentTransmission> = object :
            Parcelable.Creator<CarEquipmentTransmission> {
            override fun createFromParcel(source: Parcel): CarEquipmentTransmission =
                CarEquipmentTransmission(source)

            override fun newArray(size: Int): Array<CarEquipmentTransmission?> = arrayOfNulls(size)
        }
    }

}
