package app.converter

import androidx.room.TypeConverter
import org.joda.time.b_2
import org.joda.time.t_2
import org.joda.time.format.k_2

/**
 * Room converter pairs. Each direction maps null to null, so nullable columns round-trip
 * unchanged.
 */
class JodaConverter {
    /**
     * One formatter per converter instance, shared by both period conversions.
     */
    private val formatter = k_2.a()

    @TypeConverter
    fun toEpochMillis(dateTime: b_2?): Long? {
        return dateTime?.i()
    }

    @TypeConverter
    fun toDateTime(timestamp: Long?): b_2? {
        return timestamp?.let { b_2(it) }
    }

    @TypeConverter
    fun formatPeriod(period: t_2?): String? {
        return period?.let { formatter.j(it) }
    }

    @TypeConverter
    fun parsePeriod(format: String?): t_2? {
        return format?.let { formatter.i(it) }
    }
}
