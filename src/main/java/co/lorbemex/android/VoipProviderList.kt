package co.lorbemex.android

internal class VoipProviderList(voipProviders: Array<VoipProvider>) {

    /**
     * Serialized as "voip_providers" holding each provider's key in the original order.
     */
    @JsonName("voip_providers")
    val voipProviders = voipProviders.map { it.key }.toTypedArray()
}
