/*
 * Room type converters that store a Joda DateTime as epoch milliseconds and a Period as an ISO
 * 8601 period string, such as P1DT2H for one day and two hours, passing null through in both
 * directions.
 */
package app.converter

import androidx.room.TypeConverter
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.format.ISOPeriodFormat

class JodaConverter {
    private val formatter = ISOPeriodFormat.standard()

    @TypeConverter
    fun toEpochMillis(dateTime: DateTime?): Long? {
        return dateTime?.millis
    }

    @TypeConverter
    fun toDateTime(timestamp: Long?): DateTime? {
        // Only the instant is stored, so the value comes back in the default time zone.
        return timestamp?.let { DateTime(it) }
    }

    @TypeConverter
    fun formatPeriod(period: Period?): String? {
        return period?.let { formatter.print(it) }
    }

    @TypeConverter
    fun parsePeriod(format: String?): Period? {
        return format?.let { formatter.parsePeriod(it) }
    }
}
