package com.raltatia.feature.cardetail

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.b_2

data class TripTime(val startsAt: b_2, val endsAt: b_2) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(startsAt)
        out.writeSerializable(endsAt)
    }

    /**
     * Nothing here holds a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripTime> = TripTimeCreator()
    }

    class TripTimeCreator : Parcelable.Creator<TripTime> {
        /**
         * Values are read in the order writeToParcel wrote them, startsAt then endsAt; reordering
         * either side silently swaps the two times.
         */
        override fun createFromParcel(parcel: Parcel): TripTime {
            return TripTime(
                parcel.readSerializable() as b_2,
                parcel.readSerializable() as b_2
            )
        }

        override fun newArray(size: Int): Array<TripTime?> {
            return arrayOfNulls(size)
        }
    }
}
