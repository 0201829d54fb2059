/*
 * Parses a string to a Double, returning negative infinity instead of throwing on malformed input
 * such as "abc".
 */
package app.ext

fun String.toDoubleOrNegativeInfinity(): Double {
    return try {
        toDouble()
    } catch (ex: NumberFormatException) {
        Double.NEGATIVE_INFINITY
    }
}
