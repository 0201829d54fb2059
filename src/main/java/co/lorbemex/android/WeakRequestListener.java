/*
 * Forwards request-listener calls to the application context, holding the Application only through
 * a WeakReference so this listener does not keep it alive. The application context must implement
 * UjetRequestListener, or the cast throws.
 */
package co.lorbemex.android;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WeakRequestListener implements UjetRequestListener {

    public WeakReference<Application> appRef;

    public WeakRequestListener(Application app) {
        appRef = new WeakReference<>(app);
    }

    @Override
    public String onRequestPushToken() {
        Application app = appRef.get();
        // When the Application has been collected, the push token request returns null.
        UjetRequestListener listener =  app == null ? null : (UjetRequestListener) app.getApplicationContext();
        if (listener == null) {
            return null;
        }
        return listener.onRequestPushToken();
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType type, UjetTokenCallback tokenCallback) {
        Application app = appRef.get();
        UjetRequestListener listener =  app == null ? null : (UjetRequestListener) app.getApplicationContext();
        // With no application the token callback is still answered, with a null token, so the
        // caller is not left waiting.
        if (listener == null) {
            tokenCallback.onToken(null);
            return;
        }
        listener.onSignPayloadRequest(payload, type, tokenCallback);
    }
}
