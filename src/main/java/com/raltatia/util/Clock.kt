/*
 * Supplies the current date-time, the time elapsed since boot and the default locale. Only
 * newDateTime is open to overriding; the other two always read the system directly.
 */
package com.raltatia.util

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import java.util.Locale
import org.joda.time.DateTime

open class Clock() : Parcelable {
    open fun newDateTime(): DateTime {
        return DateTime()
    }

    fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun defaultLocale(): Locale {
        return Locale.getDefault()
    }

    constructor(parcel: Parcel) : this() {
    }

    /**
     * Nothing is written or read, so createFromParcel always builds a plain Clock, and a
     * subclass's newDateTime override does not survive parceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Clock> {
        override fun createFromParcel(parcel: Parcel): Clock {
            return Clock(parcel)
        }

        override fun newArray(size: Int): Array<Clock?> {
            return arrayOfNulls(size)
        }
    }
}
