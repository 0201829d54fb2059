/*
 * Gson adapter for Joda DateTime that reads several ISO-8601 forms but always writes one fixed UTC
 * form.
 */
package com.raltatia.core.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/**
 * GSON converter for API datetime values.
 */
class DateTimeConverter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    /**
     * This lenient ISO parser accepts date-only text, fractional seconds and explicit offsets.
     */
    private val isoDateTimeParser: DateTimeFormatter = ISODateTimeFormat.dateTimeParser()
    /**
     * Output is converted to UTC and written to whole seconds with a literal Z, so any
     * milliseconds are dropped when a value is serialized.
     */
    private val patternFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): DateTime? {
        val jsonString = json.asString
        // Empty text becomes null. Other text that does not parse makes parseDateTime throw.
        return if (jsonString.isEmpty()) {
            null
        } else {
            isoDateTimeParser.parseDateTime(jsonString)
        }
    }

    override fun serialize(src: DateTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(patternFormatter.print(src))
    }
}
