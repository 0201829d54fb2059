/*
 * Starts a VoIP availability check by fetching an ICE token, passing a UdpTestRunnable built from
 * the same availability and callback as the follow-up.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

public class VoipCheckRunnable implements Runnable {

    public final VoipAvailability availability;
    public final Runnable callback;

    public VoipCheckRunnable(VoipAvailability availability, Runnable callback) {
        this.availability = availability;
        this.callback = callback;
    }

    @Override
    public void run() {
        availability.fetchIceToken(new UdpTestRunnable(availability, callback));
    }
}
