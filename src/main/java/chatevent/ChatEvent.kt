/*
 * Value object for a chat event parsed from a JSON string. Equality, hashing and toString cover
 * all three fields, even though two of them are private. parse reads the keys user_data,
 * chatter_transcript and event_name.
 */
package chatevent

import org.json.JSONObject

class ChatEvent(
    private val userData: JSONObject?,
    private val chatterTranscript: String?,
    val eventName: String?
) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            if (other is ChatEvent) {
                userData == other.userData
                        && chatterTranscript == other.chatterTranscript
                        && eventName == other.eventName
            } else {
                false
            }
        }
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value yields 0 for null, so events with missing fields
        // still hash without throwing.
        var result = userData.hashCode()
        result = 31 * result + chatterTranscript.hashCode()
        result = 31 * result + eventName.hashCode()
        return result
    }

    override fun toString(): String {
        return "Event(userData=$userData, chatterTranscript=$chatterTranscript, eventName=$eventName)"
    }

    companion object Factory {

        /**
         * Malformed JSON throws from the JSONObject constructor. optString yields an empty string
         * for a missing key, so parsed events never have a null transcript or name.
         */
        fun parse(event: String): ChatEvent {
            val json = JSONObject(event)
            return ChatEvent(
                json.optJSONObject("user_data"),
                json.optString("chatter_transcript"),
                json.optString("event_name")
            )
        }
    }
}
