package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class for general information about inspection damage reporting flow.
 *
 * @property titleResId - Title text resource id.
 * @property contentResId - Description text resource id.
 */
internal data class InspectionDamageInformation(val titleResId: Int, val contentResId: Int) :
    Parcelable {

    /**
     * Fields are written as two ints with no tag, so their order here must match the read order in
     * InformationCreator.
     */
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(titleResId)
            writeInt(contentResId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionDamageInformation> = InformationCreator()
    }

    class InformationCreator : Parcelable.Creator<InspectionDamageInformation> {
        override fun createFromParcel(parcel: Parcel): InspectionDamageInformation = parcel.run {
            // Reads titleResId before contentResId, the same order writeToParcel uses.
            InspectionDamageInformation(
                titleResId = readInt(),
                contentResId = readInt()
            )
        }

        override fun newArray(size: Int): Array<InspectionDamageInformation?> = arrayOfNulls(size)
    }
}
