/*
 * Wraps optional tank-volume data and parcels it behind a presence flag, so a null value costs
 * only a single int. The gson annotation maps the JSON key tank_volumes onto tankVolumes.
 */
package com.raltatia.api_getaround.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CarFuel(
    @field:SerializedName("tank_volumes")
    val tankVolumes: CarTankVolumes?
) : Parcelable {

    // The value is preceded by a presence flag (0 = null, 1 = present).
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else parcelableCreator<CarTankVolumes>().createFromParcel(source)
    )

    override fun describeContents(): Int = 0

    /**
     * Writes 1 and then lets the nested object append its fields. The constructor reads that flag
     * and, when it is nonzero, rebuilds the nested object through parcelableCreator, which looks
     * up CarTankVolumes' CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (tankVolumes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tankVolumes.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarFuel> {
            override fun createFromParcel(source: Parcel): CarFuel =
                CarFuel(source)

            override fun newArray(size: Int): Array<CarFuel?> =
                arrayOfNulls(size)
        }
    }
}
