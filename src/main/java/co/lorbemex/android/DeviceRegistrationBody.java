/*
 * Gson body for registering a device. The token constructor fills device_token and sets
 * device_type to "android", leaving id at 0 and phone_number null. The no-argument constructor
 * leaves every field at its default for deserialization.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationBody {

    public DeviceRegistrationBody() {
    }

    public DeviceRegistrationBody(String token) {
        deviceToken = token;
        deviceType = "android";
    }

    @SerializedName("id")
    public int deviceId;

    @SerializedName("device_token")
    public String deviceToken;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("phone_number")
    public String phoneNumber;

}
