/*
 * Turns a JSON array of market entries into the abbreviations of enabled markets, deserializing
 * with Gson through the MarketListType token. Any failure is logged, reported and gives an empty
 * list.
 */
package antitheft

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import app.common2.AppConstants
import app.crashreport.CrashReporter
import logging.Logger2

object AntiTheftMarkets {
    fun parseMarkets(jsonElement: JsonElement): List<String> {
        return try {
            // A non-array element is treated as an empty array, so it yields an empty list.
            val jsonArray = jsonElement as? JsonArray ?: JsonArray()
            val list = AppConstants.gson.fromJson<List<AntiTheftMarket>>(jsonArray, MarketListType().type)
            list.filter { it.enabled }.map { it.marketAbbreviation }
        } catch (e: Exception) {
            Logger2.AppLogger.d(e)
            CrashReporter.logException(e)
            emptyList()
        }
    }

    fun containsMarket(marketAbbreviation: String, jsonElement: JsonElement): Boolean {
        // Parses the JSON again on each call.
        return parseMarkets(jsonElement).any { it == marketAbbreviation }
    }

    data class AntiTheftMarket(@field:SerializedName("market") val marketAbbreviation: String, val enabled: Boolean)
}
