package co.lorbemex.android;

import java.util.Date;

/**
 * Creates the call the phone-number screen asks for: an instant, scheduled or in-app IVR call.
 */
public interface CallCreator {
    void createCall(String name, String phoneNumber, Date date);

    void onStart();
}
