package co.lorbemex.android;

/**
 * Maps the JSON key auth_token onto authToken.
 */
public class AuthInfo2 {
    @JsonField("auth_token")
    public String authToken;
}
