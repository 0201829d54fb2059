/*
 * Gson maps the JSON auth_token field onto authToken.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class AuthInfo2 {
    @SerializedName("auth_token")
    public String authToken;
}
