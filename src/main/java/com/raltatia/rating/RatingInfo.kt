/*
 * Holds an optional average rating, rating count and new-car flag and flattens them into a Parcel.
 * Each field is written as an int marker, 0 for null and 1 for present, followed by the value only
 * when present, and createFromParcel reads them back in that same order.
 */
package com.raltatia.rating

import android.os.Parcel
import android.os.Parcelable

data class RatingInfo(
    val averageRating: Float?,
    val numberOfRatings: Int?,
    val isNewCar: Boolean?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (averageRating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(averageRating)
        }
        if (numberOfRatings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(numberOfRatings)
        }
        if (isNewCar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The flag is stored as an int, so true is written as marker 1 then 1, and false as
            // marker 1 then 0.
            parcel.writeInt(if (isNewCar) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatingInfo> {
        override fun createFromParcel(parcel: Parcel): RatingInfo {
            return RatingInfo(
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RatingInfo?> {
            return arrayOfNulls(size)
        }
    }
}
