/*
 * Lazily parses the wrapped JSON into enabled market abbreviations on first read.
 */
package antitheft

import com.google.gson.JsonElement

class AntiTheftConfig (val jsonElement: JsonElement) {

    val markets: List<String> by lazy { AntiTheftMarkets.parseMarkets(jsonElement) }

}
