/*
 * Turns a JSON flag payload into duration limits and defaults for daily, hourly and weekly trips,
 * using the shared Gson instance. Any parse failure is logged and reported, then returned as null,
 * so callers check for null or use hasValidConstraints instead of catching exceptions.
 */
package app.fendetia

import app.common2.AppConstants
import app.crashreport.CrashReporter
import logging.Logger2
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

object TimeConstraintsConfig {
    data class TimeConstraint(
        @SerializedName("max_lead_duration") val maxLeadDuration: Int,
        @SerializedName("max_trip_duration") val maxTripDuration: Int,
        @SerializedName("min_lead_duration") val minLeadDuration: Int,
        @SerializedName("min_trip_duration") val minTripDuration: Int,
        @SerializedName("default_trip_duration") val defaultTripDuration: Int
    )

    data class TimeConstraintList(
        @SerializedName("daily") val daily: TimeConstraint,
        @SerializedName("hourly") val hourly: TimeConstraint,
        @SerializedName("weekly") val weekly: TimeConstraint
    )

    /**
     * The TypeToken subclass gives Gson the full target type to deserialize into.
     */
    class TimeConstraintListType : TypeToken<TimeConstraintList>()

    fun parseTimeConstraints(jsonElement: JsonElement): TimeConstraintList? {
        return try {
            val type = TimeConstraintListType().type
            AppConstants.gson.fromJson(jsonElement, type)
        } catch (e: Exception) {
            Logger2.AppLogger.d(e)
            CrashReporter.logException(e)
            // Returning null here lets hasValidConstraints treat bad JSON the same as absent
            // values.
            null
        }
    }

    fun hasValidConstraints(jsonElement: JsonElement): Boolean {
        // JsonObject equality compares members, so only an empty object `{}` fails the first
        // check. Gson does not reject missing fields, so without that check an empty payload would
        // count as valid.
        return jsonElement != JsonObject() && parseTimeConstraints(jsonElement) != null
    }
}
