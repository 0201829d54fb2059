package co.lorbemex.android;

import java.util.Map;

/**
 * Implemented by the host Application: the SDK asks it for the device's push token and has it
 * sign payloads (the end-user auth token, custom data) with the host's backend.
 */
public interface UjetRequestListener {

    String onRequestPushToken();

    void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType payloadType, UjetTokenCallback tokenCallback);
}
