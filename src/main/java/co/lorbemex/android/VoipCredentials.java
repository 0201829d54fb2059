/*
 * Gson-mapped VoIP token and provider name, read from the JSON token and voip_provider fields.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class VoipCredentials {

    @SerializedName("token")
    public String token;

    @SerializedName("voip_provider")
    public String voipProvider;
}
