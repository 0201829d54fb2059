/*
 * Holds the start and end times of a pricing change, with value equality so two instances with the
 * same bounds compare equal and hash alike.
 */
package app.trip.pricing

import org.joda.time.DateTime

class PricingChangeModel(val startsAt: DateTime, val endsAt: DateTime) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PricingChangeModel) return false
        // Joda DateTime equality also compares chronology and zone, so the same instant in
        // different zones is not equal.
        if (startsAt != other.startsAt) return false
        if (endsAt != other.endsAt) return false
        return true
    }

    override fun hashCode(): Int {
        var result = startsAt.hashCode()
        result = 31 * result + endsAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "PricingChangeModel(startsAt=$startsAt, endsAt=$endsAt)"
    }
}
