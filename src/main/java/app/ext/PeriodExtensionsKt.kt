package app.ext

import app.common.DateUtils2
import org.joda.time.t_2

/**
 * The output format is set entirely by the shared DURATION_FORMATTER.
 */
fun t_2.formatDuration(): String {
    return DateUtils2.DURATION_FORMATTER.print(this)
}
