/*
 * Lists the report option kinds, each with a numeric type code. It is made Parcelable by hand: it
 * writes the constant's name and reads it back through valueOf.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable

enum class InspectionReportOptionType(val type: Int) : Parcelable {
    ODOR(3000),
    COMMENT(3001);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name is written, not the ordinal or type code, so reordering constants keeps parcels
        // readable but renaming one does not.
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<InspectionReportOptionType> {
        override fun createFromParcel(parcel: Parcel): InspectionReportOptionType {
            val name = parcel.readString()
            // A null name fails at !! and an unknown name makes valueOf throw.
            return InspectionReportOptionType.valueOf(name!!)
        }

        override fun newArray(size: Int): Array<InspectionReportOptionType?> {
            return arrayOfNulls(size)
        }
    }
}
