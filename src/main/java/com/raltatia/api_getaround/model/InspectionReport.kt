/*
 * Carries one inspection report (yes/no flags, a fuel percentage, source and type strings, and a
 * list of InteriorIssues) and moves it through Parcels. Each nullable Boolean and Int is written
 * as a presence int (0 for null, 1 for present) followed by the value, with Booleans stored as 1
 * or 0. Strings go through writeString directly. Creator reads the same sequence in the same
 * order, so adding or moving a field means changing both sides together.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class InspectionReport(val damaged_or_unclean: Boolean? = null,
                            val nothing_to_report: Boolean? = null,
                            val odor: Boolean? = null,
                            val unsafe: Boolean? = null,
                            val fuel_percentage: Int? = null,
                            val source: String? = null,
                            val type: String? = null,
                            val exterior: Boolean? = null,
                            val interior: Boolean? = null,
                            val interior_issues: List<InteriorIssues>? = null) : Parcelable {

    companion object {
        /**
         * Constant for the type field; nothing inside this class compares against it.
         */
        const val TYPE_WALKAROUND = "WALK_AROUND"

        @JvmField
        val CREATOR: Parcelable.Creator<InspectionReport> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: false writes the ints 1 then 0, true writes 1 then 1, and null writes only 0.
        if (damaged_or_unclean == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (damaged_or_unclean) 1 else 0)
        }
        if (nothing_to_report == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (nothing_to_report) 1 else 0)
        }
        if (odor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (odor) 1 else 0)
        }
        if (unsafe == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (unsafe) 1 else 0)
        }
        // The value follows its flag unchanged, so 75 becomes the ints 1, 75.
        if (fuel_percentage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(fuel_percentage!!)
        }
        // writeString carries its own null marker, so no presence flag precedes either string.
        out.writeString(source)
        out.writeString(type)
        if (exterior == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (exterior) 1 else 0)
        }
        if (interior == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (interior) 1 else 0)
        }
        // The layout is flag, count, then each element's parcel data. Two issues write 1, 2, then
        // issue one, then issue two. An empty list writes 1, 0 and reads back as an empty list,
        // not null.
        if (interior_issues == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(interior_issues.size)
            interior_issues.forEach { issues ->
                issues.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<InspectionReport> {
        /**
         * Each argument reads its flag first and reads the value only when the flag is nonzero, so
         * a null field consumes one int and a present field consumes two.
         */
        override fun createFromParcel(parcel: Parcel) = InspectionReport(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                // size-prefixed list, each element read through its own creator
                if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Runs once per index in ascending order, so elements come back in the order
                    // forEach wrote them.
                    InteriorIssues.CREATOR.createFromParcel(parcel)
                })

        override fun newArray(size: Int): Array<InspectionReport?> {
            return arrayOfNulls(size)
        }
    }
}
