/*
 * Starts a UDP connectivity test inside the VoIP WebView by passing a script to
 * VoipAvailability.callJs. The test result comes back separately, through the window.ujetAndroid
 * bridge's onUdpConnectivityTested, while callback is handed to callJs together with the script.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

public class UdpTestRunnable implements Runnable {
    public final VoipAvailability availability;
    public final Runnable callback;

    public UdpTestRunnable(VoipAvailability voipAvailability, Runnable callback) {
        this.availability = voipAvailability;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.availability.callJs(
                "window.test.udp.run(function (result) { " +
                        "window.ujetAndroid.onUdpConnectivityTested(result.type, result.value, result.error);" +
                        "});",
                this.callback);
    }
}
