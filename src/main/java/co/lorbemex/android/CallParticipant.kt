/*
 * Holds one call participant as Gson reads it from JSON, with each property mapped to its JSON
 * key; the id key fills participantId and the user key fills agent.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor and any
 * absent key stays null.
 */
data class CallParticipant(
    @field:SerializedName("id") val participantId: Int? = null,
    @field:SerializedName("type") val type: String? = null,
    @field:SerializedName("entry_type") val entry: String? = null,
    @field:SerializedName("status") val status: String? = null,
    @field:SerializedName("hold") val hold: Boolean? = null,
    @field:SerializedName("placed_hold") val placedHold: Boolean? = null,
    @field:SerializedName("client_muted") val clientMuted: Boolean? = null,
    @field:SerializedName("connected_at") val connectedAt: String? = null,
    @field:SerializedName("user") val agent: Agent? = null
) {
    /**
     * Overrides the data-class default so the printed label reads UjetAgent, not CallParticipant.
     */
    override fun toString(): String =
        "UjetAgent(participantId=$participantId, type=$type, entry=$entry, status=$status, hold=$hold, " +
            "placedHold=$placedHold, clientMuted=$clientMuted, connectedAt=$connectedAt, agent=$agent)"
}
