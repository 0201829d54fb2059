/*
 * Holds one inspection photo (its URL, author, waypoint and creation and capture timestamps) and
 * moves it through Android Parcels. Timestamps are written as Serializable values and the URL as a
 * nullable string. User and Waypoint are written as a 0/1 presence int followed by their own
 * parcel data. Creator.createFromParcel reads the same sequence back.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class InspectionPhoto(val created_at: DateTime? = null,
                           val operator: User? = null,
                           val taken_at: DateTime? = null,
                           val url: String? = null,
                           val waypoint: Waypoint? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(created_at)
        if (operator == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            operator.writeToParcel(out, flags)
        }
        // taken_at sits between operator and url, the same position as in the constructor, which
        // the reader relies on.
        out.writeSerializable(taken_at)
        out.writeString(url)
        if (waypoint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            waypoint.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionPhoto> = Creator()
    }

    class Creator : Parcelable.Creator<InspectionPhoto> {
        /**
         * Each nested object reads its flag first; a 0 consumes one int and yields null without
         * calling that type's creator.
         */
        override fun createFromParcel(parcel: Parcel) = InspectionPhoto(
                parcel.readSerializable() as DateTime?,
                if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as DateTime?,
                parcel.readString(),
                if (parcel.readInt() == 0) null else Waypoint.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<InspectionPhoto?> {
            return arrayOfNulls(size)
        }
    }
}
