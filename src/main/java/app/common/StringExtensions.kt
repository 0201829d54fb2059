/*
 * String helpers: a snake-case converter and an email check against Android's built-in address
 * pattern.
 */
package app.common

import android.util.Patterns
import java.util.Locale

/**
 * Keeps the first character unchanged and uppercases the rest, putting '_' before each later
 * uppercase ASCII letter; "carUseType" becomes "cAR_USE_TYPE".
 */
fun String.toSnakeCase(): String {
        val snakeCase = StringBuffer()
        for (i in 0 until this.length) {
            if (i == 0) {
                snakeCase.append(this.get(i))
                continue
            }
            if (this.get(i) in 'A'..'Z') {
                snakeCase.append('_')
            }
            snakeCase.append(this.get(i).toString().uppercase(Locale.US))
        }
        return snakeCase.toString()
    }

fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
