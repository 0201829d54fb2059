package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * The claims of the SDK's auth token (the JWT's middle part): the end user, the device and the
 * company's subdomain.
 */
public class AuthPayload {

    @SerializedName("end_user_id")
    public int endUserId;

    @SerializedName("device_id")
    public int deviceId;

    @SerializedName("subdomain")
    public String subdomain;
}
