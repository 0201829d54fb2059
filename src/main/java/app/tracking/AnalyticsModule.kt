/*
 * Dagger module that wires the app's analytics objects. It builds one shared AnalyticsService from
 * the injected Segment, LaunchDarkly, Firebase, preferences and user-session objects. It exposes
 * the injected CheckoutAnalyticsTracker wherever a RentalAnalyticsTracker is requested. It also
 * creates one Google Analytics tracker for the configured id, with an app name that carries the
 * environment label.
 */
package app.tracking

import android.content.Context
import android.content.SharedPreferences
import app.analytics2.CheckoutAnalyticsTracker
import app.featureflags.LaunchDarklyManager
import com.google.android.gms.analytics.GoogleAnalytics as AnalyticsHub
import com.google.android.gms.analytics.Tracker as TrackingContext
import app.network2.UserSession
import api.keys.AppConfig
import com.raltatia.core.analytics.AnalyticsManager as AnalyticsService
import com.raltatia.core.analytics.FirebaseTracker
import com.raltatia.core.analytics.RentalAnalyticsTracker
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AnalyticsModule {

  @Provides
  @Singleton
  fun createAnalytics(
    segmentWrapper: SegmentAnalyticsTracker,
    launchDarklyManager: LaunchDarklyManager,
    firebaseAnalyticsWrapper: FirebaseTracker,
    preferences: SharedPreferences,
    userProvider: UserSession
  ): AnalyticsService {
    return AnalyticsService(
      segmentWrapper,
      launchDarklyManager,
      firebaseAnalyticsWrapper,
      preferences,
      userProvider
    )
  }

  /**
   * Unscoped: each request returns whatever CheckoutAnalyticsTracker instance Dagger injects here.
   */
  @Provides
  fun asCheckoutTracker(
    checkoutInstrumentation: CheckoutAnalyticsTracker
  ): RentalAnalyticsTracker {
    return checkoutInstrumentation
  }

  @Provides
  @Singleton
  fun createGoogleTracker(context: Context, configs: AppConfig): TrackingContext {
    val analytics: AnalyticsHub = AnalyticsHub.getInstance(context)
    val tracker: TrackingContext = analytics.newTracker(configs.googleAnalyticsId)
    // The environment label fills the leading %s, so trackers from different environments report
    // different app names.
    tracker.setAppName("%s-Examplecorp-Android".format(configs.environmentLabel))
    return tracker
  }
}
