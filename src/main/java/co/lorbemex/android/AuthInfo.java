/*
 * Gson maps the JSON fields identity and token onto these strings.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public final class AuthInfo {

  @SerializedName("identity")
  public String identity;
  @SerializedName("token")
  public String token;
}
