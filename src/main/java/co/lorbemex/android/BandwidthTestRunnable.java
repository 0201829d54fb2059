/*
 * When run, has VoipAvailability evaluate JavaScript that starts the page's bandwidth test and
 * passes the result's type, value and error to the window.ujetAndroid.onBandwidthTested bridge
 * function; the stored callback is handed to callJs with the script.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/**
 * Runs the bandwidth test script.
 */
public class BandwidthTestRunnable implements Runnable {

    public final VoipAvailability availability;
    public final Runnable callback;

    public BandwidthTestRunnable(VoipAvailability availability, Runnable callback) {
        this.availability = availability;
        this.callback = callback;
    }

    @Override
    public void run() {
        availability.callJs(
                "window.test.bandwidth.run(function (result) { window.ujetAndroid.onBandwidthTested(result.type, result.value, result.error);});",
                callback
        );
    }

}
