package co.lorbemex.android

internal class VideoCredentials {

    @JsonKey("api_key")
    var apiKey: String? = null

    @JsonKey("session_id")
    var sessionId: String? = null

    @JsonKey("token")
    var token: String = ""

    fun getProvider(): VoipProvider {
        // Tokbox only when both api key and session id are non-empty; otherwise the Twilio token
        // is used.
        return if (apiKey.isNullOrEmpty() || sessionId.isNullOrEmpty()) VoipProvider.Twilio else VoipProvider.Tokbox
    }

    override fun toString(): String {
        return if (getProvider() == VoipProvider.Tokbox) String.format("Tokbox api key: %s, session id: %s", apiKey, sessionId) else String.format("Twilio token: %s", token)
    }
}
