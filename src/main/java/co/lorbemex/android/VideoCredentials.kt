/*
 * Holds video session credentials parsed from JSON and picks the provider from them. Tokbox is
 * chosen only when both the api key and the session id are non-empty; otherwise it is Twilio,
 * using the token.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class VideoCredentials {

    @SerializedName("api_key")
    var apiKey: String? = null

    @SerializedName("session_id")
    var sessionId: String? = null

    @SerializedName("token")
    var token: String = ""

    fun getProvider(): VoipProvider {
        return if (apiKey.isNullOrEmpty() || sessionId.isNullOrEmpty()) VoipProvider.Twilio else VoipProvider.Tokbox
    }

    override fun toString(): String {
        return if (getProvider() == VoipProvider.Tokbox) String.format("Tokbox api key: %s, session id: %s", apiKey, sessionId) else String.format("Twilio token: %s", token)
    }
}
