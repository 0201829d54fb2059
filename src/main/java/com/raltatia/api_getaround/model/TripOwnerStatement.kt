/*
 * Wraps an optional totals object and parcels it by writing a presence flag, followed by the
 * totals' own parcel data only when they exist.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class TripOwnerStatement (
    val totals: TripStatementTotals?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // A leading 0/1 marks whether the totals follow
        if (totals == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            totals.writeToParcel(out, i)
        }
    }

    class Creator : Parcelable.Creator<TripOwnerStatement> {
        /**
         * Reads the flag first; on 0 the totals stay null and nothing more is read, otherwise
         * TripStatementTotals.CREATOR consumes the data that follows, so its reads must match what
         * totals.writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): TripOwnerStatement {
            return TripOwnerStatement(
                if (parcel.readInt() == 0) null else TripStatementTotals.CREATOR.createFromParcel(
                        parcel
                    )
            )
        }

        override fun newArray(i: Int): Array<TripOwnerStatement?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripOwnerStatement> = Creator()
    }
}
