/*
 * Holds a volume value and its unit label ids parsed from JSON, with Gson mapping the snake_case
 * keys, and makes it Parcelable so it can pass between Android components. writeToParcel and
 * CREATOR must handle the four strings in the same order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VolumeUsed(val value: String?, @SerializedName("volume_unit") val volumeUnit: String?, @SerializedName("volume_unit_label_id") val volumeUnitLabelId: String?, @SerializedName("volume_unit_plural_label_id") val volumeUnitPluralLabelId: String?) :
        Parcelable {
    /**
     * writeString accepts null, so unlike nested objects these fields need no presence flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.value)
        dest.writeString(this.volumeUnit)
        dest.writeString(this.volumeUnitLabelId)
        dest.writeString(this.volumeUnitPluralLabelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeUsed> = object : Parcelable.Creator<VolumeUsed> {
            override fun createFromParcel(source: Parcel): VolumeUsed {
                // Arguments are read in declaration order; reordering either side swaps the field
                // values.
                return VolumeUsed(source.readString(), source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<VolumeUsed?> {
                return arrayOfNulls(size)
            }
        }
    }
}
