/*
 * Carries a route's duration text and its start and end times, and flattens them into an Android
 * Parcel and back so a Route can be passed between components.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

data class Route (
    var duration: String? = null,
    var ended_at: DateTime? = null,
    var started_at: DateTime? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes duration, then ended_at, then started_at; createFromParcel reads them back in that
     * same order, so reordering either side would swap the two times.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(duration)
        out.writeSerializable(ended_at)
        out.writeSerializable(started_at)
    }

    class Creator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            return Route(
                parcel.readString(),
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?
            )
        }

        override fun newArray(i: Int): Array<Route?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()
    }
}
