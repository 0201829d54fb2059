/*
 * Lists the interior issue kinds, each with a label key and a serverEnum string that here equals
 * the constant's own name. Like the report option type, it is parcelled by hand by writing the
 * name and restoring it with valueOf.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable

enum class InteriorIssueType(val labelId: String, val serverEnum: String) : Parcelable {
    UNSAFE_OBJECT("INSPECTION_INTERIOR_ISSUE_UNSAFE_OBJECT_LABEL", "UNSAFE_OBJECT"),
    SEAT_QUALITY("INSPECTION_INTERIOR_ISSUE_SEAT_QUALITY_LABEL", "SEAT_QUALITY"),
    DIRTY("INSPECTION_INTERIOR_ISSUE_DIRTY_LABEL", "DIRTY"),
    PERSONAL_ITEMS("INSPECTION_INTERIOR_ISSUE_PERSONAL_ITEMS_LABEL", "PERSONAL_ITEMS"),
    SMOKE_ODOR("INSPECTION_INTERIOR_ISSUE_SMOKE_ODOR_LABEL", "SMOKE_ODOR"),
    OTHER("INSPECTION_INTERIOR_ISSUE_OTHER_LABEL", "OTHER");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written; labelId and serverEnum are not, and come back with the
        // constant itself.
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<InteriorIssueType> {
        override fun createFromParcel(parcel: Parcel): InteriorIssueType {
            val name = parcel.readString()
            // A missing string fails at !!, and a name that matches no constant makes valueOf
            // throw IllegalArgumentException.
            return InteriorIssueType.valueOf(name!!)
        }

        /**
         * Required by the Creator contract; the array entries start as null.
         */
        override fun newArray(size: Int): Array<InteriorIssueType?> {
            return arrayOfNulls(size)
        }
    }
}
