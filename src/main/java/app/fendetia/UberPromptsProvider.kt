/*
 * Wraps one JSON element. It parses the element once, lazily, but hasPrompts validates it again on
 * every call.
 */
package app.fendetia

import com.google.gson.JsonElement

class UberPromptsProvider(
    private val jsonElement: JsonElement
) {
    val values by lazy {
        UberPromptsConfig.parseUberPrompts(jsonElement)
    }

    fun hasPrompts(): Boolean = UberPromptsConfig.hasUberPrompts(jsonElement)
}
