package co.lorbemex.android

/**
 * JsonKey values are the field names used in the serialized request.
 */
internal class ChatCreateRequest {
    @JsonKey("verifiable")
    var verifiable: Boolean = false

    @JsonKey("chat")
    var chat: ChatSettings? = null

    class ChatSettings {
        @JsonKey("lang")
        var language: String? = null

        @JsonKey("greeting")
        var greeting: String? = null

        /**
         * menuId is a non-null Int, so an unset menu reads as 0.
         */
        @JsonKey("menu_id")
        var menuId: Int = 0

        @JsonKey("ticket_id")
        var ticketId: String? = null

        override fun toString(): String {
            // '}'.toString() just appends a closing brace.
            return "Chat{" +
                    "menuId=" + menuId +
                    ", language='" + language + "\'" +
                    ", ticketId='" + ticketId + "\'" +
                    '}'.toString()
        }
    }

    override fun toString(): String {
        return "ChatCreateRequest{" +
                "chat=" + chat +
                ", verifiable=" + verifiable +
                '}'.toString()
    }

    companion object
}
