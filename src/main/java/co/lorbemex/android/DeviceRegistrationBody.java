package co.lorbemex.android;

public class DeviceRegistrationBody {

    /**
     * Leaves every field unset, so deviceId is 0.
     */
    public DeviceRegistrationBody() {
    }

    public DeviceRegistrationBody(String token) {
        deviceToken = token;
        // The device type is always "android" for token-based registration.
        deviceType = "android";
    }

    @cn_2("id")
    public int deviceId;

    @cn_2("device_token")
    public String deviceToken;

    @cn_2("device_type")
    public String deviceType;

    @cn_2("phone_number")
    public String phoneNumber;

}
