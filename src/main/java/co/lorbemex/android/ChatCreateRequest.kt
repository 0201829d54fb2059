/*
 * Holds a chat-creation request: a verifiable flag plus nested chat settings with language,
 * greeting, menu id and ticket id. Both toString methods build readable text from these fields.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * SerializedName values are the field names used in the serialized request.
 */
internal class ChatCreateRequest {
    @SerializedName("verifiable")
    var verifiable: Boolean = false

    @SerializedName("chat")
    var chat: ChatSettings? = null

    class ChatSettings {
        @SerializedName("lang")
        var language: String? = null

        @SerializedName("greeting")
        var greeting: String? = null

        /**
         * Defaults to 0 when never set.
         */
        @SerializedName("menu_id")
        var menuId: Int = 0

        @SerializedName("ticket_id")
        var ticketId: String? = null

        /**
         * Greeting is left out of this text.
         */
        override fun toString(): String {
            return "Chat{" +
                    "menuId=" + menuId +
                    ", language='" + language + "\'" +
                    ", ticketId='" + ticketId + "\'" +
                    '}'.toString()
        }
    }

    /**
     * The nested settings appear through their own toString, or as null when unset.
     */
    override fun toString(): String {
        return "ChatCreateRequest{" +
                "chat=" + chat +
                ", verifiable=" + verifiable +
                '}'.toString()
    }

    companion object
}
