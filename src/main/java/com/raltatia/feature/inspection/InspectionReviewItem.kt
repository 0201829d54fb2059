/*
 * Pairs a title string resource with the inspection type it reviews, and parcels them as the title
 * id followed by the type's name.
 */
package com.raltatia.feature.inspection

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

data class InspectionReviewItem(
    @StringRes val titleId: Int,
    val inspectionType: InspectionType,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(titleId)
        inspectionType.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InspectionReviewItem> {
        override fun createFromParcel(parcel: Parcel): InspectionReviewItem {
            val titleId = parcel.readInt()
            // Reads the type through InspectionType's own creator, which matches the name string
            // that inspectionType.writeToParcel wrote after the int.
            val partType = InspectionType.createFromParcel(parcel)
            return InspectionReviewItem(titleId, partType)
        }

        override fun newArray(size: Int): Array<InspectionReviewItem?> {
            return arrayOfNulls(size)
        }
    }
}
