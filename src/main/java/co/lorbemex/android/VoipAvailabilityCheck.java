/*
 * Runnable that fetches an ICE token through VoipAvailability and passes fetchIceToken a
 * BandwidthTestRunnable built from the same availability and the caller's callback.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

public class VoipAvailabilityCheck implements Runnable {
  public final VoipAvailability availability;
  public final Runnable callback;

  public VoipAvailabilityCheck(VoipAvailability availability, Runnable runnable) {
    this.availability = availability;
    this.callback = runnable;
  }

  @Override
  public void run() {
    availability.fetchIceToken(new BandwidthTestRunnable(availability, callback));
  }
}
