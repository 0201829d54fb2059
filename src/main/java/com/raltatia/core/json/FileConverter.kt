/*
 * Gson adapter that stores a File as its path string and rebuilds a File from that string.
 */
package com.raltatia.core.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type

class FileConverter : JsonSerializer<File>, JsonDeserializer<File> {

    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): File? {
        val jsonString = json.asString
        return if (jsonString != null) {
            File(jsonString)
        } else {
            null
        }
    }

    override fun serialize(src: File?, srcType: Type?, context: JsonSerializationContext?): JsonElement? {
        // The absolute path is written, so a relative File is resolved against the working
        // directory at serialization time. A null File gives a null element.
        return src?.absolutePath?.let { JsonPrimitive(it) }
    }
}
