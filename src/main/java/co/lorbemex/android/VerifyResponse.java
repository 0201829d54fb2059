/*
 * Gson fills the verified flag from the server's verification answer.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "{commType}/{commId}/verification".
 */
public class VerifyResponse {
    @SerializedName("verified")
    public boolean verified;
}
