/*
 * Carries a distance as four nullable strings that Gson maps from JSON keys, and makes it
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in one fixed order.
 * writeString and readString carry null themselves, so no presence flags are needed.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Distance(
    val value: String?,
    @SerializedName("distance_unit")
    val distanceUnit: String?,
    @SerializedName("distance_unit_label_id")
    val distanceUnitLabelId: String?,
    @SerializedName("distance_unite_plural_label_id")
    val distanceUnitePluralLabelId: String?
) :Parcelable {
    constructor(parcel: Parcel) : this(
        value = parcel.readString(),
        distanceUnit = parcel.readString(),
        distanceUnitLabelId = parcel.readString(),
        distanceUnitePluralLabelId = parcel.readString()
    )

    /**
     * Strings are read back by position, so reordering these writes without changing the
     * constructor to match would shift values into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        out.writeString(distanceUnit)
        out.writeString(distanceUnitLabelId)
        out.writeString(distanceUnitePluralLabelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Distance> {
            override fun createFromParcel(parcel: Parcel): Distance {
                return Distance(parcel)
            }

            override fun newArray(size: Int): Array<Distance?> {
                return arrayOfNulls(size)
            }
        }
    }
}
