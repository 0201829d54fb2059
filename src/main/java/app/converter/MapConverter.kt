/*
 * Room type converters that store a string-to-string map as one JSON object text through the
 * shared Gson instance, passing null through both ways.
 */
package app.converter

import androidx.room.TypeConverter
import app.common2.AppConstants
import com.google.gson.reflect.TypeToken

class MapConverter {
    @TypeConverter
    fun toJson(map: Map<String, String>?) = map?.let { AppConstants.gson.toJson(map) }

    @TypeConverter
    fun fromJson(value: String?): Map<String, String>? {
        return value?.let {
            // The anonymous TypeToken keeps the generic map type, which erasure would otherwise
            // lose.
            val mapType = object : TypeToken<Map<String, String>>() {}.type
            AppConstants.gson.fromJson(value, mapType)
        }
    }
}
