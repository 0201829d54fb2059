package co.lorbemex.android

/**
 * Every field is nullable with a null default, so any key may be absent.
 */
internal data class Participant2(
    @field:JsonKey("id") val participantId: Int? = null,
    @field:JsonKey("type") val type: String? = null,
    @field:JsonKey("entry_type") val entry: String? = null,
    @field:JsonKey("status") val status: String? = null,
    @field:JsonKey("hold") val hold: Boolean? = null,
    @field:JsonKey("placed_hold") val placedHold: Boolean? = null,
    @field:JsonKey("client_muted") val clientMuted: Boolean? = null,
    @field:JsonKey("connected_at") val connectedAt: String? = null,
    @field:JsonKey("user") val agent: Agent? = null
) {
    /**
     * Overrides the data-class default so the printed label reads UjetAgent, not Participant2.
     */
    override fun toString(): String =
        "UjetAgent(participantId=$participantId, type=$type, entry=$entry, status=$status, hold=$hold, " +
            "placedHold=$placedHold, clientMuted=$clientMuted, connectedAt=$connectedAt, agent=$agent)"
}
