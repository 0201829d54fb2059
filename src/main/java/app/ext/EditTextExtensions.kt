/*
 * Gives the field's current text with surrounding whitespace removed.
 */
package app.ext

import android.widget.EditText

val EditText.trimmedText: String
    get() = this.text.toString().trim()
