@file:JvmName("DateFormatter")

package com.raltatia.activity


/**
 * The pattern gives full weekday, full month name and an unpadded day. Returns "" if parsing or
 * formatting throws.
 */
fun formatDate(date: String): String {
    var formattedDate = ""
    try {
        val myDateTime = org.joda.time.DateTime.parse(date)
        val formatter: org.joda.time.format.DateTimeFormatter =
            org.joda.time.format.DateTimeFormat.forPattern("EEEE, MMMM d")

        formattedDate = myDateTime.toString(formatter)
    } catch (e: java.lang.Exception) {
        // Could have crashed with a wrong date, ignore and return empty
    }
    return formattedDate
}
