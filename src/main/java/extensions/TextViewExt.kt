package extensions

import android.widget.TextView

/**
 * The text of a text field without leading and trailing blanks, as the sign-up forms read it.
 */
fun TextView.getTrimmedText(): String = text.toString().trim()
