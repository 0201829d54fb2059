/*
 * Reports whether a market is enabled by reading a JSON feature flag that maps market
 * abbreviations to booleans. The flag is read again on every check, so changes to the flag apply
 * to the next call.
 */
package app.fendetia

import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.api_getaround.model.Market
import com.google.gson.JsonObject
import javax.inject.Inject

class FendeTiaMarketChecker @Inject constructor(
    private val launchDarklyManager: LaunchDarklyManager
) {
    private fun readMarketFlags(): Map<String, Boolean> {
        val jsonElement = launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_MARKET_ENABLE)
        // If the flag value is not a JSON object, an empty map results and every market counts as
        // disabled.
        val jsonObject = jsonElement as? JsonObject ?: JsonObject()
        return jsonObject.keySet().associateWith { countryCode -> jsonObject.get(countryCode).asBoolean }
    }
    fun isMarketEnabled(market: Market): Boolean {
        // A market missing from the map counts as disabled.
        return readMarketFlags()[market.abbreviation] ?: false
    }
}
