/*
 * Builds the flag manager from the application, its preferences, analytics and a session tracker,
 * with no user id set, and changes flag values through the LaunchDarkly client singleton. Time is
 * pinned with DateTimeUtils so the cache window can be crossed, and it is restored after each
 * test.
 */
package app.featureflags

import android.content.Context
import api.keys.AppConfig
import app.common2.SessionTracker
import app.di3.ReleaseFlags
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The feature flags the app starts with: a flag is read through the flag client, an
 * unset flag is off, and a value read is kept for five minutes before the client is asked again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LaunchDarklyManagerTest {
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun manager(): LaunchDarklyManager {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("ld_test", Context.MODE_PRIVATE)
        return LaunchDarklyManager(
            app, AppConfig(app, ReleaseFlags.productionRawIds, false), prefs,
            SegmentAnalyticsTracker(app), SessionTracker(prefs), "1.0",
        ).apply { setUserId(null) }
    }

    @Test
    fun flagValuesAreCachedForFiveMinutes() {
        val start = 1_700_000_000_000L
        DateTimeUtils.setCurrentMillisFixed(start)
        val flags = manager()
        assertFalse(flags.isFlagEnabled(FeatureFlag.SINGULAR_SDK))

        // The client now holds true, but the read at 4 minutes still returns the cached false; at
        // 6 minutes the five-minute window has passed and true is read.
        LDClient.get().update(FeatureFlag.SINGULAR_SDK.flagName, LDValue.of(true))
        DateTimeUtils.setCurrentMillisFixed(start + 4 * 60_000L)
        assertFalse(flags.isFlagEnabled(FeatureFlag.SINGULAR_SDK))

        DateTimeUtils.setCurrentMillisFixed(start + 6 * 60_000L)
        assertTrue(flags.isFlagEnabled(FeatureFlag.SINGULAR_SDK))
    }

    @Test
    fun unsetIntFlagFallsBackToTheDefaultLeadTime() {
        // TripSearchSettings reads flags through this static manager, so the test installs one;
        // with the flag unset, the lead time falls back to 28.
        TripSearchSettings.launchDarklyManager = manager()
        assertEquals(28, TripSearchSettings.getMaxLeadTime())
    }
}
