package co.lorbemex.android

data class EscalationRequest(
    @JsonName("deflection_channel")
    val deflectionChannel: String? = null
) {

    companion object {
        /**
         * Shared request for the "virtual_agent" channel. As a data class, equality compares the
         * channel.
         */
        val VIRTUAL_AGENT = EscalationRequest("virtual_agent")
    }
}
