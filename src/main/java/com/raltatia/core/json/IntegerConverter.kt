/*
 * Gson deserializer for Int fields that also accepts boolean values.
 */
package com.raltatia.core.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * GSON converter for integers that also accepts the strings "true" and "false" as 1 and 0.
 */
class IntegerConverter : JsonDeserializer<Int> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
        // asString turns a JSON boolean true into the text "true", so both raw and quoted booleans
        // reach the TRUE and FALSE branches.
        val jsonString = json.asJsonPrimitive.asString
        return if (TRUE == jsonString) {
            1
        } else if (FALSE == jsonString) {
            0
        } else {
            // Any other text must be a decimal integer. For example, "42" gives 42, while "4.5"
            // makes valueOf throw NumberFormatException.
            Integer.valueOf(jsonString)
        }
    }

    companion object {
        private const val TRUE = "true"
        private const val FALSE = "false"
    }
}
