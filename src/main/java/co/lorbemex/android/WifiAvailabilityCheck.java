package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/**
 * The VoIP check on Wi-Fi: after the ICE token is set, tests UDP connectivity (which a Wi-Fi
 * network may block), then runs the callback. On mobile data VoipAvailabilityCheck tests the
 * bandwidth instead.
 */
public class WifiAvailabilityCheck implements Runnable {
    public final VoipAvailability availability;
    public final Runnable callback;

    public WifiAvailabilityCheck(VoipAvailability availability, Runnable callback) {
        this.availability = availability;
        this.callback = callback;
    }

    @Override
    public void run() {
        availability.fetchIceToken(new UdpTestRunnable(availability, callback));
    }
}
