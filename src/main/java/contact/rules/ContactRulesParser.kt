/*
 * Turns a JSON element into ContactRules using the shared Gson instance and ContactRulesTypeToken.
 * Any exception while parsing is logged, sent to the crash reporter and turned into null.
 * isValidRules rejects JSON null before it tries a parse.
 */
package contact.rules

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.annotations.SerializedName
import app.common2.AppConstants
import app.crashreport.CrashReporter
import logging.Logger

object ContactRulesParser {

    fun parseRules(jsonElement: JsonElement): ContactRules? {
        return try {
            AppConstants.gson.fromJson(jsonElement, ContactRulesTypeToken().type)
        } catch (e: Exception) {
            Logger.d(e)
            CrashReporter.logException(e)
            null
        }
    }

    fun isValidRules(jsonElement: JsonElement): Boolean {
        // Any JsonNull instance compares equal here, so a null flag counts as invalid.
        return jsonElement != JsonNull() && parseRules(jsonElement) != null
    }

    /**
     * Every parameter has a default, so Kotlin gives the class a no-argument constructor and keys
     * missing from the JSON stay 0.
     */
    data class ContactRules(
        @SerializedName("cancelledtrip_window_guest")
        val cancelledtripWindowGuest: Long = 0,
        @SerializedName("cancelledtrip_window_host")
        val cancelledtripWindowHost: Long = 0,
        @SerializedName("posttrip_window_guest")
        val posttripWindowGuest: Long = 0,
        @SerializedName("posttrip_window_host")
        val posttripWindowHost: Long = 0,
        @SerializedName("evnevo_window_guest")
        val evnevoWindowGuest: Long = 0,
        @SerializedName("evnevo_window_host")
        val evnevoWindowHost: Long = 0,
    )
}
