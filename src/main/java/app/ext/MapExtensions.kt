/*
 * Copies the entries with non-null values into a new map, keeping their iteration order.
 */
package app.ext

fun <K, V> Map<K, V?>.filterNonNullValues(): Map<K, V> {
    val result = mutableMapOf<K, V>()
    for ((key, value) in this) {
        if (value != null) {
            result[key] = value
        }
    }
    return result
}
