/*
 * Models a booking's start and end times as a sealed, Parcelable hierarchy. AtTimes holds two
 * given instants. The Now variants take their start from a Clock when constructed and their end
 * from either a period or a fixed time. The companion's create picks the variant from date-picker
 * selections and passes chosen start times through the quarter-hour helper. Shared members derive
 * the duration, the activity check and formatted strings from startTime and endTime alone.
 */
package com.raltatia.composable.model.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.raltatia.util.Clock
import daterangepicker.DateAndTimeValue
import daterangepicker.NowSelection
import daterangepicker.TimeOption
import app.ext.addMinutes
import app.ext.roundToNearestMinutes
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

sealed class BookingTimes : Parcelable {

    abstract val startTime: DateTime
    abstract val endTime: DateTime

    // Compares the span taken from the start time with the span of one day
    fun isActive(): Boolean = duration.toDurationFrom(startTime).isLongerThan(Days.ONE.toStandardDuration())

    /**
     * Recomputed on each read from the two times. isActive above turns it back into a duration
     * from startTime and needs strictly more than 24 standard hours, so 09:00 to 09:00 next day
     * gives false, while 09:00 to 09:15 next day gives true.
     */
    val duration: Period get() {
        return Period(startTime, endTime)
    }

    // Starts at the current quarter hour and ends one duration after that start
    fun toAtTimes(clock: Clock): AtTimes = AtTimes(currentQuarterHour(clock), duration)

    /**
     * Moves startTime into timeZone, then prints it with the chosen pattern. For example,
     * DEFAULT_DATE_TIME gives text like "Mar 5, 2:30 PM" in an English locale.
     */
    open fun formattedStartTime(context: Context, timeZone: DateTimeZone, formatType: FormatType = FormatType.DEFAULT_DATE_TIME): String {
        return formatType.print(startTime, timeZone)
    }

    fun formattedEndTime(context: Context, timeZone: DateTimeZone, formatType: FormatType = FormatType.DEFAULT_DATE_TIME): String {
        return formatType.print(endTime, timeZone)
    }

    enum class FormatType(val formatString: String) {
        DEFAULT_DATE_TIME("MMM d, h:mm a"),
        TIME_ONLY("h:mm a");

        /**
         * Built on the first print for that constant and reused by every later call.
         */
        val formatter: DateTimeFormatter by lazy {
            DateTimeFormat.forPattern(formatString)
        }

        fun print(dt: DateTime, timeZone: DateTimeZone): String =
            formatter.print(dt.withZone(timeZone))
    }

    /**
     * Optimistically begin booking now.
     *
     * @property period is booking duration added to the start time
     */
    data class NowWithPeriod(
        private val clock: Clock,
        private val period: Period) : Now() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NowWithPeriod> = NowWithPeriodCreator()
        }

        /**
         * Set once at construction, so it stays fixed as time passes. An instance rebuilt from a
         * parcel takes a new start from its clock at that moment.
         */
        override val startTime: DateTime = evaluateStartTime(clock)

        /**
         * A getter, so it is added afresh to the fixed start on each read: a 10:00 start with PT2H
         * gives 12:00.
         */
        override val endTime: DateTime get() = startTime.plus(period)

        override fun describeContents(): Int = 0

        /**
         * Writes the clock, then the period, the same order the creator reads them. Data class
         * equality compares only these two, not the derived startTime.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(clock, flags)
            out.writeSerializable(period)
        }

        class NowWithPeriodCreator : Parcelable.Creator<NowWithPeriod> {
            /**
             * A null clock fails on the !!, and a value that is not a Period fails the cast.
             */
            override fun createFromParcel(source: Parcel): NowWithPeriod =
                NowWithPeriod(
                    source.readParcelable(NowWithPeriod::class.java.classLoader)!!,
                    source.readSerializable() as Period)

            override fun newArray(size: Int): Array<NowWithPeriod?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Optimistically begin booking now.
     */
    data class NowWithEndTime(
        private val clock: Clock,
        override val endTime: DateTime) : Now() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NowWithEndTime> = NowWithEndTimeCreator()
        }

        /**
         * Taken from the clock once, like NowWithPeriod. Because endTime is stored, a later
         * construction yields a shorter duration.
         */
        override val startTime: DateTime = evaluateStartTime(clock)

        override fun describeContents(): Int = 0

        /**
         * The clock goes first, then endTime, matching the order NowWithEndTimeCreator reads them
         * back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(clock, flags)
            out.writeSerializable(endTime)
        }

        class NowWithEndTimeCreator : Parcelable.Creator<NowWithEndTime> {
            override fun createFromParcel(source: Parcel): NowWithEndTime =
                NowWithEndTime(
                    source.readParcelable(NowWithEndTime::class.java.classLoader)!!,
                    source.readSerializable() as DateTime)

            override fun newArray(size: Int): Array<NowWithEndTime?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Booking begins at a particular time.
     */
    data class AtTimes(
        override val startTime: DateTime,
        override val endTime: DateTime) : BookingTimes() {

        // Delegate convenience constructor
        constructor(start: DateTime, duration: Period) : this(start, start.plus(duration))

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AtTimes> = AtTimesCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * Both times go through Java serialization, start before end, and AtTimesCreator reads
         * them in that order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeSerializable(startTime)
            out.writeSerializable(endTime)
        }

        class AtTimesCreator : Parcelable.Creator<AtTimes> {
            override fun createFromParcel(source: Parcel): AtTimes =
                AtTimes(
                    source.readSerializable() as DateTime,
                    source.readSerializable() as DateTime)

            override fun newArray(size: Int): Array<AtTimes?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Coordinates optimistic start times for ASAP booking
    sealed class Now : BookingTimes() {

        companion object

        protected fun evaluateStartTime(clock: Clock): DateTime {
            // The log line reads the clock a second time, so its printed input can differ slightly
            // from the value rounded here.
            val now = floorToQuarterHour(clock.newDateTime())
            println("evaluateStartTime(${clock.newDateTime()} = $now")
            return now
        }
    }

    companion object {

        fun currentQuarterHour(clock: Clock): DateTime = floorToQuarterHour(clock.newDateTime())

        /**
         * Delegates to roundToNearestMinutes with 15. create, toAtTimes and evaluateStartTime all
         * shape start times through this call.
         */
        fun floorToQuarterHour(dateTime: DateTime): DateTime = dateTime.roundToNearestMinutes(15)

        fun ceilToQuarterHour(dateTime: DateTime): DateTime = dateTime.addMinutes(15)

        fun create(clock: Clock, start: TimeOption, end: DateAndTimeValue): BookingTimes {
            // Only an option equal to the NowSelection object takes the as-soon-as-possible path.
            // Any other option is treated as a concrete start time.
            return if (start == NowSelection) {
                // Only the end comes from the selection; NowWithEndTime sets the start from the
                // clock.
                NowWithEndTime(clock, end.dateTime.toDateTime())
            } else {
                // Only the start passes through floorToQuarterHour; the end is converted but
                // otherwise left as selected.
                AtTimes(start.dateTime.toDateTime().let(this::floorToQuarterHour), end.dateTime.toDateTime())
            }
        }
    }
}
