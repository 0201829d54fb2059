package co.lorbemex.android

/**
 * Error codes with a numeric value and message text, grouped by number range as the inline
 * comments show. Both lookups scan all entries in order for a matching number.
 */
enum class UjetErrorCode(val errorCode: Int, val message: String) {
    NETWORK_ERROR(1, "Network is not available."),

    /**
     * Authentication related errors 100-like
     */
    AUTHENTICATION_ERROR(100, "Authentication failed."),
    AUTHENTICATION_JWT_ERROR(101, "Authentication failed by JWT."),

    /**
     * VoIP/Video related errors 1000-like
     */
    VOIP_CONNECTION_ERROR(1000, "Couldn't establish the connection of VoIP."),
    VOIP_LIBRARY_NOT_FOUND(
        1001,
        "Couldn't find VoIP library. Make sure that Twilio/Tokbox is integrated."
    ),

    /**
     * Chat related errors 1100-like
     */
    CHAT_LIBRARY_NOT_FOUND(
        1100,
        "Couldn't find Chat library. Make sure that Twilio Chat is integrated."
    );

    companion object {

        @JvmStatic
        fun getErrorString(errorCode: Int): String {
            val ujetErrorCode: UjetErrorCode? =
                UjetErrorCode.values().firstOrNull { it.errorCode == errorCode }
            // For example, 101 gives "Authentication failed by JWT.", while an unlisted 5 gives
            // "Unknown error code: 5".
            return ujetErrorCode?.message ?: "Unknown error code: $errorCode"
        }

        @JvmStatic
        fun hasErrorCode(errorCode: Int): Boolean {
            // True only for numbers listed in the enum: 1, 100, 101, 1000, 1001 or 1100.
            return UjetErrorCode.values().firstOrNull { it.errorCode == errorCode } != null
        }
    }
}
