package app.fendetia

import app.common2.AppConstants
import app.crashreport.CrashReporter
import app.logging.Logger2
import app.serialization.JsonField
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

object UberPromptsConfig {
    data class UberPrice(
        @JsonField("starting_from") val startingFrom:String,
        @JsonField("incentive_display_head") val incentiveDisplayHead: String,
        @JsonField("incentive_display_body") val incentiveDisplayBody:String

    )

    data class UberPrompts(
        @JsonField("display_count") val displayCount:Long,
        @JsonField("version") val version:Int,
        @JsonField("hourly") val hourly:UberPrice,
        @JsonField("daily") val daily:UberPrice,
        @JsonField("weekly") val weekly:UberPrice
    )

    /**
     * Subclassing keeps the generic type for Gson at runtime.
     */
    class UberPromptsType : TypeToken<UberPrompts>()

    /**
     * Any parse error is logged and reported, then null is returned instead of throwing.
     */
    fun parseUberPrompts(jsonElement: JsonElement): UberPrompts? {
        return try {
            val type = UberPromptsType().type
            AppConstants.GSON.fromJson(jsonElement, type)
        } catch (e: Exception) {
            Logger2.AppLogger.d(e)
            CrashReporter.logException(e)
            null
        }
    }

    fun hasUberPrompts(jsonElement: JsonElement): Boolean {
        // An empty object is rejected before parsing, since parsing alone need not fail on it.
        return jsonElement != JsonObject() && parseUberPrompts(jsonElement) != null
    }
}
