/*
 * Holds a start and end DateTime pair and makes it Parcelable by writing both values as
 * Serializable objects. The nested creator, exposed through the CREATOR field, reads them back in
 * the same order to rebuild the instance.
 */
package com.raltatia.feature.cardetail

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class TripTime(val startsAt: DateTime, val endsAt: DateTime) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(startsAt)
        out.writeSerializable(endsAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripTime> = TripTimeCreator()
    }

    class TripTimeCreator : Parcelable.Creator<TripTime> {
        override fun createFromParcel(parcel: Parcel): TripTime {
            // The reads must follow the order in writeToParcel: the first value read is startsAt
            // and the second is endsAt.
            return TripTime(
                parcel.readSerializable() as DateTime,
                parcel.readSerializable() as DateTime
            )
        }

        override fun newArray(size: Int): Array<TripTime?> {
            return arrayOfNulls(size)
        }
    }
}
