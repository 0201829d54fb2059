/*
 * Dagger module that builds a LaunchDarklyManager from the graph's context, app config, shared
 * preferences, analytics tracker and session tracker.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.featureflags.LaunchDarklyManager
import app.common2.SessionTracker
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import api.keys.AppConfig
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AnalyticsModule
{
    // Because of @Singleton, every injection within the component's scope receives this same
    // manager rather than a new one per request.
    @Provides
    @Singleton
    fun provideTrackingManager(application: Context, configs: AppConfig, preferences: SharedPreferences, segmentWrapper: SegmentAnalyticsTracker, sessionProvider: SessionTracker): LaunchDarklyManager
    {
        return LaunchDarklyManager(
            application = application,
            configs = configs,
            preferences = preferences,
            segmentWrapper = segmentWrapper,
            sessionProvider = sessionProvider,
            versionName = "3.17.0"
        )
    }
}
