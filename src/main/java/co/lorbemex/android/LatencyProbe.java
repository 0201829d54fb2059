/*
 * Measures one TCP connect to google.com on port 80 and adds the elapsed milliseconds to running
 * totals in the shared VoipAvailability, under its lock. Each run records at most one sample.
 */
package co.lorbemex.android;

import android.os.SystemClock;

import co.lorbemex.android.clean.util.VoipAvailability;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LatencyProbe implements Runnable {

    public final VoipAvailability availability;

    public LatencyProbe(VoipAvailability availability) {
        this.availability = availability;
    }

    @Override
    public void run() {
        long millis = -1;
        Socket socket = null;
        try {
            // elapsedRealtime is monotonic, so wall-clock changes cannot skew the measured
            // interval.
            long elapsed = SystemClock.elapsedRealtime();
            InetSocketAddress addr = new InetSocketAddress("google.com", 80);
            socket = new Socket();
            // Both the read timeout and the connect timeout are 11 seconds; a connect that takes
            // longer throws and records nothing.
            socket.setSoTimeout(11000);
            socket.connect(addr, 11000);
            socket.close();
            // The interval covers connect and close; on any IOException millis stays -1.
            millis = SystemClock.elapsedRealtime() - elapsed;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Make sure we close this connection.
            if (socket != null) {
                try {
                    // Closing an already closed socket has no effect, so the second close after
                    // success is harmless.
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Failed probes (-1) and a zero-millisecond result are both skipped.
        if (millis > 0) {
            // Sum and count are updated together under the lock, so concurrent probes cannot
            // interleave them.
            synchronized (availability.lock) {
                availability.sampleSum += millis;
                availability.sampleCount += 1;
                double avg = availability.sampleSum / availability.sampleCount;
                Logger.verbose("Average latency to Google: %f, count: %d", avg, availability.sampleCount);
            }
        }
    }
}
