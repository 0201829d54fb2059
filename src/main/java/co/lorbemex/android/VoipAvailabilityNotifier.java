package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/**
 * Marks the availability check as finished, then calls its listener if one is set. The flag is set
 * first, so the listener already sees finished as true.
 */
public class VoipAvailabilityNotifier implements Runnable {
    public final VoipAvailability availability;

    public VoipAvailabilityNotifier(VoipAvailability availability) {
        this.availability = availability;
    }

    @Override
    public void run() {
        availability.finished = true;
        VoipAvailability.OnFinishedListener listener = availability.listener;
        if (listener != null) {
            listener.onFinished();
        }
    }
}
