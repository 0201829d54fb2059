/*
 * Holds one inspection comment (author, text, waypoint and two timestamps) and moves it through
 * Android Parcels. writeToParcel and Creator.createFromParcel must match field by field.
 * Timestamps travel as Serializable values, the text as a nullable string, and the nested User and
 * Waypoint as a 0/1 presence int followed by their own parcel data.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class InspectionComment(val created_at: DateTime? = null,
                             val operator: User? = null,
                             val text: String? = null,
                             val waypoint: Waypoint? = null,
                             val written_at: DateTime? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(created_at)
        // A lone 0 stands for null; a 1 is followed by the User's fields, which the reader
        // consumes in place before moving on.
        if (operator == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            operator.writeToParcel(out, flags)
        }
        out.writeString(text)
        if (waypoint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            waypoint.writeToParcel(out, flags)
        }
        out.writeSerializable(written_at)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionComment> = Creator()
    }

    class Creator : Parcelable.Creator<InspectionComment> {
        /**
         * Arguments are read in exactly the order writeToParcel wrote them, so reordering either
         * side shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel) = InspectionComment(
                parcel.readSerializable() as DateTime?,
                if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Waypoint.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as DateTime?)

        override fun newArray(size: Int): Array<InspectionComment?> {
            return arrayOfNulls(size)
        }
    }
}
