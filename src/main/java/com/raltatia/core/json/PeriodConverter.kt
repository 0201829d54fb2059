/*
 * Gson adapter for Joda Period values, read and written in the ISO-8601 duration form in both
 * directions.
 */
package com.raltatia.core.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.Period
import org.joda.time.format.ISOPeriodFormat
import org.joda.time.format.PeriodFormatter

class PeriodConverter : JsonSerializer<Period>, JsonDeserializer<Period> {

    /**
     * standard() handles text such as P1Y2M3DT4H5M6S, with fields for years, months, weeks, days,
     * hours, minutes and seconds.
     */
    private val periodFormatter: PeriodFormatter = ISOPeriodFormat.standard()

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Period? {
        val jsonString = json.asString
        // Empty text becomes null. Malformed text makes parsePeriod throw.
        return if (jsonString.isEmpty()) {
            null
        } else {
            periodFormatter.parsePeriod(jsonString)
        }
    }

    override fun serialize(src: Period?, srcType: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(periodFormatter.print(src))
    }
}
