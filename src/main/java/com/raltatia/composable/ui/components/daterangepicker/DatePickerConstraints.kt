package com.raltatia.composable.ui.components.daterangepicker

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import org.joda.time.Period

class DatePickerConstraints(
    /**
     * The maximum number of allowed days a user is allowed to reserve the car
     * in advance from the current day. For example, if maxLeadDays is 30, the earliest
     * a user can reserve the car is today, and the latest possible date for a booking would
     * be 30 days from now.
     */
    val maxLeadDays: Int?,

    /**
     * The maximum number of allowed days, the user is allowed to book the car.
     */
    val maxDurationDays: Int? = null,

    /**
     * The minimum amount of time the user is required to book the car for.
     */
    val minDuration: Period? = null,

    /**
     * The time zone of the calendar interval. For example, the Boston zone is "America/New_York".
     */
    val timeZone: String? = null
): Parcelable {

    /**
     * Each nullable Int is written as a presence flag (0 for null, 1 for present), followed by the
     * value only when present. Fields must be written in the same order that createFromParcel
     * reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (maxLeadDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxLeadDays)
        }
        if (maxDurationDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxDurationDays)
        }
        // Its position between timeZone and the two Int fields must match the readSerializable
        // cast in createFromParcel.
        parcel.writeSerializable(minDuration)
        parcel.writeString(timeZone)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the same four fields that hashCode combines, so equal constraints always hash
     * equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DatePickerConstraints) return false

        if (maxLeadDays != other.maxLeadDays) return false
        if (maxDurationDays != other.maxDurationDays) return false
        if (minDuration != other.minDuration) return false
        if (timeZone != other.timeZone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = maxLeadDays?.hashCode() ?: 0
        result = 31 * result + (maxDurationDays?.hashCode() ?: 0)
        result = 31 * result + (minDuration?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DatePickerConstraints(maxLeadDays=$maxLeadDays, maxDurationDays=$maxDurationDays, minDuration=$minDuration, timeZone=$timeZone)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DatePickerConstraints> {
            override fun createFromParcel(parcel: Parcel): DatePickerConstraints {
                // Reads follow the write order. A 0 flag means no Int follows, so the value is
                // read only when the flag is nonzero. This keeps the later fields aligned.
                return DatePickerConstraints(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readSerializable() as Period?,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DatePickerConstraints?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null when the car has no zone. Lead and booking limits come from the zone, while
         * minimum duration and time zone come from the car.
         */
        fun fromCar(car: Car): DatePickerConstraints? {
            val zone = car.zone
            if (zone == null) {
                return null
            }
            return DatePickerConstraints(
                zone.maxLeadDuration?.standardDays?.toInt(),
                zone.maxBookingDuration?.standardDays?.toInt(),
                car.minimum_duration,
                car.timeZone
            )
        }
    }
}
