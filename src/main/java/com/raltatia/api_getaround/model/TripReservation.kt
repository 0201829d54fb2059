package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.b_2
import org.joda.time.t_2

import uq.c_2

data class TripReservation(
        @field:c_2("duration") val duration: t_2?,
        @field:c_2("ends_at") val endsAt: b_2?,
        @field:c_2("lead_time") val leadTime: t_2?,
        @field:c_2("starts_at") val startsAt: b_2?
) : Parcelable {
    /**
     * Reads the values in writeToParcel order. Swapping the two t_2 or the two b_2 fields would
     * still pass the casts and silently exchange their values.
     */
    constructor(source: Parcel) : this(
            source.readSerializable() as t_2?,
            source.readSerializable() as b_2?,
            source.readSerializable() as t_2?,
            source.readSerializable() as b_2?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(duration)
        writeSerializable(endsAt)
        writeSerializable(leadTime)
        writeSerializable(startsAt)
    }

    companion object {
        /**
         * Every argument defaults to null, so create() with no arguments gives all-null fields.
         */
        fun create(
                duration: t_2? = null,
                endsAt: b_2? = null,
                leadTime: t_2? = null,
                startsAt: b_2? = null
        ): TripReservation = TripReservation(duration, endsAt, leadTime, startsAt)

        @JvmField
        val CREATOR: Parcelable.Creator<TripReservation> = object : Parcelable.Creator<TripReservation> {
            override fun createFromParcel(source: Parcel): TripReservation = TripReservation(source)
            override fun newArray(size: Int): Array<TripReservation?> = arrayOfNulls(size)
        }
    }
}
