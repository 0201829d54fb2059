/*
 * Carries a car's equipment details, every one optional, and flattens them into an Android Parcel
 * and back. writeToParcel and the Parcel constructor must handle the eleven fields in the same
 * order and format. The driven-wheel and transmission objects write their own fields inline within
 * this parcel. CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class CarEquipment(
    val doors: Int? = null,
    val driven_wheels: CarEquipmentDrivenWheels? = null,
    val engine_type: String? = null,
    val fuel_economy_city: Int? = null,
    val fuel_economy_highway: Int? = null,
    val fuel_type: String? = null,
    val horsepower: Int? = null,
    val is_automatic: Boolean? = null,
    val is_manual: Boolean? = null,
    val seats: Int? = null,
    val transmission: CarEquipmentTransmission? = null
) : Parcelable {
    // Each nullable value is preceded by a presence flag (0 = null, 1 = present).
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else CarEquipmentDrivenWheels.CREATOR.createFromParcel(source),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt() != 0,
        if (source.readInt() == 0) null else source.readInt() != 0,
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() != 0) CarEquipmentTransmission.CREATOR.createFromParcel(source) else null
    )

    /**
     * No file descriptors are written, so the contents mask is zero.
     */
    override fun describeContents() = 0

    /**
     * Each nullable Int or Boolean writes a presence flag before its value. For example, doors = 4
     * writes 1 then 4, while null doors writes only 0, so the reader must check the flag before
     * reading a value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (doors == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(doors)
        }
        if (driven_wheels == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The nested object appends its two strings without any length prefix, so the
            // constructor must call its CREATOR at exactly this position.
            driven_wheels.writeToParcel(dest, flags)
        }
        // writeString records null on its own, so engine_type and fuel_type need no presence flag.
        writeString(engine_type)
        if (fuel_economy_city == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(fuel_economy_city)
        }
        if (fuel_economy_highway == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(fuel_economy_highway)
        }
        writeString(fuel_type)
        if (horsepower == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(horsepower)
        }
        if (is_automatic == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The Boolean travels as an int, and the constructor turns any nonzero value back into
            // true.
            writeInt(if (is_automatic) 1 else 0)
        }
        if (is_manual == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (is_manual) 1 else 0)
        }
        if (seats == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(seats)
        }
        if (transmission == null) {
            writeInt(0)
        } else {
            writeInt(1)
            transmission.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarEquipment> = object : Parcelable.Creator<CarEquipment> {
            // Delegates to the Parcel constructor, which consumes exactly the values writeToParcel
            // produced.
            override fun createFromParcel(source: Parcel): CarEquipment = CarEquipment(source)
            override fun newArray(size: Int): Array<CarEquipment?> = arrayOfNulls(size)
        }
    }
}
