/*
 * Wraps one fixed instant as a TimeOption, compared and hashed by that instant alone.
 */
package daterangepicker

import org.joda.time.DateTime

class AtDateTime(override val dateTime: DateTime) : TimeOption() {

  override fun plusMinutes(amount: Int): TimeOption {
    // Goes through the factory, so a shifted time in the past becomes NowSelection or a later
    // slot.
    return factory.fromDateTime(dateTime.plusMinutes(amount))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as AtDateTime

    if (dateTime != other.dateTime) return false

    return true
  }

  override fun hashCode(): Int {
    return dateTime.hashCode()
  }

  override fun toString(): String {
    return "AtDateTime(dateTime=$dateTime)"
  }
}
