/*
 * Static entry point that passes five dependencies straight to createAnalytics on the given
 * AnalyticsModule instance.
 */
package app.tracking;

import android.content.SharedPreferences;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.core.analytics.FirebaseTracker;
import com.raltatia.core.analytics.SegmentAnalyticsTracker;

import app.featureflags.LaunchDarklyManager;

import app.network2.UserSession;

import dagger.internal.Preconditions;


public final class AnalyticsFactory {
  public static AnalyticsManager proxyCreateAnalytics(AnalyticsModule instance,
      SegmentAnalyticsTracker segmentAnalytics, LaunchDarklyManager launchDarklyManager,
      FirebaseTracker firebaseTracker, SharedPreferences sharedPreferences, UserSession userSession) {
    // checkNotNull makes a null manager from the module fail here with a NullPointerException, not
    // later at first use.
    return Preconditions.checkNotNull(instance.createAnalytics(segmentAnalytics, launchDarklyManager, firebaseTracker, sharedPreferences, userSession));
  }
}
