package app.fendetia

import app.common2.AppConstants
import app.crashreport.CrashReporter
import app.logging.Logger2
import app.serialization.JsonField
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

object TimeConstraintsConfig {
    data class TimeConstraint(
        @JsonField("max_lead_duration") val maxLeadDuration: Int,
        @JsonField("max_trip_duration") val maxTripDuration: Int,
        @JsonField("min_lead_duration") val minLeadDuration: Int,
        @JsonField("min_trip_duration") val minTripDuration: Int,
        @JsonField("default_trip_duration") val defaultTripDuration: Int
    )

    data class TimeConstraintList(
        @JsonField("daily") val daily: TimeConstraint,
        @JsonField("hourly") val hourly: TimeConstraint,
        @JsonField("weekly") val weekly: TimeConstraint
    )

    /**
     * Subclassing keeps the generic type for Gson at runtime.
     */
    class TimeConstraintListType : TypeToken<TimeConstraintList>()

    /**
     * Any parse error is logged and reported, then null is returned instead of throwing.
     */
    fun parseTimeConstraints(jsonElement: JsonElement): TimeConstraintList? {
        return try {
            val type = TimeConstraintListType().type
            AppConstants.GSON.fromJson(jsonElement, type)
        } catch (e: Exception) {
            Logger2.AppLogger.d(e)
            CrashReporter.logException(e)
            null
        }
    }

    fun hasValidConstraints(jsonElement: JsonElement): Boolean {
        // An empty object is rejected before parsing, since parsing alone need not fail on it.
        return jsonElement != JsonObject() && parseTimeConstraints(jsonElement) != null
    }
}
