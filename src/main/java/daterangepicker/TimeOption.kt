/*
 * Sealed time choice built on one DateTime. Default re-dating goes through the shared factory,
 * whose fromDateTime swaps any time before the clock's current reading for NowSelection or a later
 * AtDateTime.
 */
package daterangepicker

import app.ext.addMinutes
import app.ext.roundToNearestMinutes
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

sealed class TimeOption {

  abstract val dateTime: DateTime

  abstract fun plusMinutes(amount: Int): TimeOption

  open fun atDate(date: LocalDate, timeZone: DateTimeZone?): TimeOption {
    return factory.fromDateAndTime(date, time, timeZone)
  }

  val date: LocalDate get() = dateTime.toLocalDate()
  val time: LocalTime get() = dateTime.toLocalTime()

  open fun formatTime(timeZone : String?): String {
    val formatter = DateTimeFormat.forPattern("hh : mm  a")
    // Reuses the local fields in the given zone id, with null meaning the default zone; 14:05
    // prints as 02 : 05  PM.
    return formatter.print(date.toDateTime(time, DateTimeZone.forID(timeZone)))
  }

  companion object {
    val factory = TimeOptionFactory()
  }

  class TimeOptionFactory {

    fun fromDateTime(dateTime: DateTime): TimeOption {
      val now = NowSelection.clockNow()

      // Past times fall back to the current-time option or to a later slot.
      return when {
        // For example, if roundToNearestMinutes(15) gives 10:00, then at 10:12 now is after 10:10
        // and the result is now plus 15 via addMinutes; at 10:08 it is NowSelection.
        dateTime < now -> {
          val minutes = now.roundToNearestMinutes(15)
          if (now.isAfter(minutes.plusMinutes(10))) AtDateTime(now.addMinutes(15))
          else NowSelection
        }

        else -> AtDateTime(dateTime)
      }
    }

    fun fromDateAndTime(date: LocalDate, time: LocalTime, timeZone: DateTimeZone?): TimeOption {
      val dateTime = date.toDateTime(time, timeZone)
      return fromDateTime(dateTime)
    }
  }
}
