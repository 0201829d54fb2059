package app.ext

import app.common.DateUtils
import org.joda.time.Period

/**
 * The output format is set entirely by the shared durationFormatter.
 */
fun Period.formatDuration(): String {
    return DateUtils.durationFormatter.print(this)
}
