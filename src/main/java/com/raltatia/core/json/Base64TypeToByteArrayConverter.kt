/*
 * Gson adapter that carries byte arrays in JSON as Base64 text and decodes that text back into
 * bytes.
 */
package com.raltatia.core.json

import android.util.Base64
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class Base64TypeToByteArrayConverter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ByteArray {
        // With NO_WRAP, the Base64 is one unbroken run with no line breaks, both when decoding and
        // when encoding in serialize.
        return Base64.decode(json.asString, Base64.NO_WRAP)
    }

    override fun serialize(
        src: ByteArray?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))
    }
}
