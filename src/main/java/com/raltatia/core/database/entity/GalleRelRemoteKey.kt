/*
 * Stores, per carId, the previous and next page keys as a Room row, and carries the row across a
 * Parcel with each nullable key written as a presence flag followed by its value.
 */
package com.raltatia.core.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class GalleRelRemoteKey(
    @PrimaryKey val carId: String,
    val previousKey: Int?,
    val nextKey: Int?,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel: carId first, then each key. For example,
     * previousKey null and nextKey 3 write carId, 0, 1, 3.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(carId)
        if (previousKey == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(previousKey)
        }
        if (nextKey == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(nextKey)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleRelRemoteKey> {
            override fun createFromParcel(parcel: Parcel): GalleRelRemoteKey {
                val carId = parcel.readString()!!
                // A 0 flag means no value follows, so the second readInt is skipped and the key
                // stays null. A 1 flag means the next int is the key itself.
                val previousKey = if (parcel.readInt() == 0) null else parcel.readInt()
                val nextKey = if (parcel.readInt() == 0) null else parcel.readInt()
                return GalleRelRemoteKey(carId, previousKey, nextKey)
            }

            override fun newArray(size: Int): Array<GalleRelRemoteKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
