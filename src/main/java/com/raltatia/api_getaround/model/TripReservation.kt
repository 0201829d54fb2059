/*
 * Holds the time window of a trip reservation as Joda-Time periods and date-times and carries it
 * through an Android Parcel. Each field goes through Java serialization via writeSerializable, and
 * the Parcel constructor reads the values back with casts in the same order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime
import org.joda.time.Period

import com.google.gson.annotations.SerializedName

data class TripReservation(
        @field:SerializedName("duration") val duration: Period?,
        @field:SerializedName("ends_at") val endsAt: DateTime?,
        @field:SerializedName("lead_time") val leadTime: Period?,
        @field:SerializedName("starts_at") val startsAt: DateTime?
) : Parcelable {
    /**
     * Reads the values in writeToParcel order. Swapping the two Period or the two DateTime fields would
     * still pass the casts and silently exchange their values.
     */
    constructor(source: Parcel) : this(
            source.readSerializable() as Period?,
            source.readSerializable() as DateTime?,
            source.readSerializable() as Period?,
            source.readSerializable() as DateTime?
    )

    override fun describeContents() = 0

    /**
     * writeSerializable accepts null, so no presence flags are needed here, and readSerializable
     * gives null back for those fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(duration)
        writeSerializable(endsAt)
        writeSerializable(leadTime)
        writeSerializable(startsAt)
    }

    companion object {
        /**
         * Supplies null defaults for every argument because the primary constructor declares none.
         * For example, create(startsAt = t) gives a reservation with only the start set.
         */
        fun create(
                duration: Period? = null,
                endsAt: DateTime? = null,
                leadTime: Period? = null,
                startsAt: DateTime? = null
        ): TripReservation = TripReservation(duration, endsAt, leadTime, startsAt)

        @JvmField
        val CREATOR: Parcelable.Creator<TripReservation> = object : Parcelable.Creator<TripReservation> {
            override fun createFromParcel(source: Parcel): TripReservation = TripReservation(source)
            override fun newArray(size: Int): Array<TripReservation?> = arrayOfNulls(size)
        }
    }
}
