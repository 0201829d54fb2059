package co.lorbemex.android.clean.util

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A support call: before a VoIP call the SDK measures the network, and isTestAllowed
 * decides whether the call may go over VoIP or falls back to a phone number. Values not measured
 * yet never block; each measured one is held to a limit scaled by the threshold.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoipAvailabilityTest {

    private fun availability() = VoipAvailability(null, null, Runnable::run)

    @Test
    fun unmeasuredNetworkPassesBelowTheFullThreshold() {
        val availability = availability()
        assertTrue(availability.isTestAllowed(0.3))
        // A threshold of 1.0 or more always refuses.
        assertFalse(availability.isTestAllowed(1.0))
    }

    @Test
    fun eachMeasuredValueIsHeldToItsLimit() {
        // Bandwidth must reach 10 x threshold: 3.0 at 0.3 (reported by the test page's bridge).
        val availability = availability()
        availability.jsInterface.onBandwidthTested(null, "2.9", null)
        assertFalse(availability.isTestAllowed(0.3))
        availability.jsInterface.onBandwidthTested(null, "3.0", "undefined")
        assertTrue(availability.isTestAllowed(0.3))

        // The UDP set-up time may be at most (1 - threshold) x 15000 ms: 10500 at 0.3.
        availability.jsInterface.onUdpConnectivityTested(null, "10600", null)
        assertFalse(availability.isTestAllowed(0.3))
        availability.jsInterface.onUdpConnectivityTested(null, "10500", null)
        assertTrue(availability.isTestAllowed(0.3))

        // The average latency of the probes may be at most (1 - threshold) x 10000 ms: 7000.
        availability.sampleCount = 2
        availability.sampleSum = 15000.0
        assertFalse(availability.isTestAllowed(0.3))
        availability.sampleSum = 14000.0
        assertTrue(availability.isTestAllowed(0.3))

        // A failed measurement keeps the last value; reset forgets every measurement.
        availability.jsInterface.onBandwidthTested(null, "1.0", null)
        availability.jsInterface.onBandwidthTested(null, "5.0", "timeout")
        assertFalse(availability.isTestAllowed(0.3))
        availability.reset()
        assertTrue(availability.isTestAllowed(0.3))
    }
}
