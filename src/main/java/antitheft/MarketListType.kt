/*
 * Captures the generic list type of market entries so Gson can deserialize it.
 */
package antitheft

import com.google.gson.reflect.TypeToken

class MarketListType : TypeToken<List<AntiTheftMarkets.AntiTheftMarket>>()
