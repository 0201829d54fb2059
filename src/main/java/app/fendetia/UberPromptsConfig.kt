/*
 * Turns a JSON flag payload into prompt texts for hourly, daily and weekly rentals, plus a display
 * count and a version. It follows the same scheme as the time-constraint config: parse with the
 * shared Gson instance, and turn any exception into a logged, reported null.
 */
package app.fendetia

import app.common2.AppConstants
import app.crashreport.CrashReporter
import logging.Logger2
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

object UberPromptsConfig {
    data class UberPrice(
        @SerializedName("starting_from") val startingFrom:String,
        @SerializedName("incentive_display_head") val incentiveDisplayHead: String,
        @SerializedName("incentive_display_body") val incentiveDisplayBody:String

    )

    data class UberPrompts(
        @SerializedName("display_count") val displayCount:Long,
        @SerializedName("version") val version:Int,
        @SerializedName("hourly") val hourly:UberPrice,
        @SerializedName("daily") val daily:UberPrice,
        @SerializedName("weekly") val weekly:UberPrice
    )

    /**
     * Gives Gson the concrete target type for deserialization.
     */
    class UberPromptsType : TypeToken<UberPrompts>()

    fun parseUberPrompts(jsonElement: JsonElement): UberPrompts? {
        return try {
            val type = UberPromptsType().type
            AppConstants.gson.fromJson(jsonElement, type)
        } catch (e: Exception) {
            Logger2.AppLogger.d(e)
            CrashReporter.logException(e)
            // A null result is what hasUberPrompts and callers of values test for.
            null
        }
    }

    fun hasUberPrompts(jsonElement: JsonElement): Boolean {
        // The empty-object test rejects `{}`, which Gson would otherwise parse without error into
        // an object with unset fields.
        return jsonElement != JsonObject() && parseUberPrompts(jsonElement) != null
    }
}
