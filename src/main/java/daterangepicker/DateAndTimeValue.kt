/*
 * TimeOption that builds its results directly, not via the factory, so past times stay as given.
 */
package daterangepicker

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class DateAndTimeValue(override val dateTime: DateTime) : TimeOption() {

  constructor(date: LocalDate, time: LocalTime) : this(date.toDateTime(time))

  override fun plusMinutes(amount: Int): DateAndTimeValue {
    return DateAndTimeValue(this.dateTime.plusMinutes(amount))
  }

  override fun atDate(date: LocalDate, timeZone: DateTimeZone?): DateAndTimeValue {
    // The timeZone argument goes unused; date and time are joined in the default zone.
    return DateAndTimeValue(date, time)
  }
}
