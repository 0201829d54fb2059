/*
 * Pairs an inspection context and type with mutable enable and completed flags, and parcels them
 * by hand. Because the flags are var inside a data class, changing them also changes equals and
 * hashCode.
 */
package com.raltatia.feature.inspection.checklist

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionType

data class InspectionChecklistItem(
    val inspectionContext: InspectionContext,
    val inspectionType: InspectionType,
    var enable: Boolean = false,
    var completed: Boolean = false
) : Parcelable {

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order (context, type, enable, completed) must match the read order in
     * createFromParcel; booleans are stored as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(this.inspectionContext, flags)
        out.writeParcelable(this.inspectionType, flags)
        out.writeInt(if (this.enable) 1 else 0)
        out.writeInt(if (this.completed) 1 else 0)
    }

    companion object {

        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<InspectionChecklistItem> = object : Parcelable.Creator<InspectionChecklistItem> {
            // Reads fields in the same order as writeToParcel, and any nonzero int counts as true;
            // the !! throws if either parcelable reads back as null.
            override fun createFromParcel(source: Parcel): InspectionChecklistItem = InspectionChecklistItem(
                source.readParcelable(InspectionChecklistItem::class.java.classLoader)!!,
                source.readParcelable(InspectionChecklistItem::class.java.classLoader)!!,
                source.readInt() != 0,
                source.readInt() != 0
            )

            override fun newArray(size: Int): Array<InspectionChecklistItem?> = arrayOfNulls(size)
        }
    }
}
