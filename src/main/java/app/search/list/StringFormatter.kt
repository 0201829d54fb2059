package app.search.list

import java.text.DecimalFormat

/** Number formats of the search list items. */
object StringFormatter {
    /** A star rating with at most one decimal: 4.0 shows "4", 4.25 shows "4.2". */
    val RATING_FORMAT = DecimalFormat("#.#")
}
