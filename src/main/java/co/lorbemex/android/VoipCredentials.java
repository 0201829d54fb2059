package co.lorbemex.android;

/**
 * Holds a VoIP token together with the provider named in the same JSON object.
 */
public class VoipCredentials {

    @JsonField("token")
    public String token;

    @JsonField("voip_provider")
    public String voipProvider;
}
