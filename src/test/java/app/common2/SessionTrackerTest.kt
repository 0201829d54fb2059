/*
 * Pins Joda's clock with DateTimeUtils and walks one tracker through refreshes at 0, 59 and 61
 * minutes, reading the stored id back from preferences. The @After hook puts the system clock
 * back, so the fixed time cannot leak into other tests.
 */
package app.common2

import android.content.Context
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The analytics session id the app refreshes on start and foreground: it lasts an hour. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionTrackerTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("session_test", Context.MODE_PRIVATE)

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Reads the preference key that refreshSession is expected to write the id under.
     */
    private fun sessionId() = prefs.getString("GA_SESSION_ID_60M", null)

    @Test
    fun idIsKeptWithinTheHourAndRotatedAfterIt() {
        val start = 1_700_000_000_000L
        DateTimeUtils.setCurrentMillisFixed(start)
        val tracker = SessionTracker(prefs)
        tracker.refreshSession()
        val first = sessionId()
        assertNotNull(first)

        // 59 minutes is still inside the hour, so the id is kept; at 61 minutes it is replaced.
        DateTimeUtils.setCurrentMillisFixed(start + 59 * 60_000L)
        tracker.refreshSession()
        assertEquals(first, sessionId())

        DateTimeUtils.setCurrentMillisFixed(start + 61 * 60_000L)
        tracker.refreshSession()
        assertNotEquals(first, sessionId())
        // the start of this tracker's session stays the first refresh
        assertEquals(start, tracker.sessionStart!!.millis)
    }
}
