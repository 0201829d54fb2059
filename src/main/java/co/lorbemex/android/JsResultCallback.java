/*
 * Receives the string result of evaluating a script in a WebView, logs the script alongside that
 * result, then runs an optional follow-up.
 */
package co.lorbemex.android;

import android.webkit.ValueCallback;

import co.lorbemex.android.clean.util.VoipAvailability;

public class JsResultCallback implements ValueCallback<String> {
    public final String script;
    public final Runnable callback;

    public JsResultCallback(VoipAvailability voipAvailability, String script, Runnable callback) {
        this.script = script;
        this.callback = callback;
    }

    @Override    
    public void onReceiveValue(String obj) {
        Logger.discard("%s\n=>%s", this.script, obj);
        // A null callback is allowed; in that case only the logging happens.
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
