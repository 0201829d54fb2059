package co.lorbemex.android;

/**
 * JSON model pairing an identity with its token, mapped by field name.
 */
public final class AuthInfo {

  @JsonField("identity")
  public String identity;
  @JsonField("token")
  public String token;
}
