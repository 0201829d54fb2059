/*
 * Supplies the SessionManager by forwarding fifteen dependencies, from the clock and database
 * through the auth, tracking, messaging and trip services, to AppModule.provideSessionManager.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import api.ApiServices;
import provider.LegacyUserProvider;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.core.database.GetaroundDatabase;
import com.raltatia.messaging.MessagingModuleManager;
import com.raltatia.util.Clock;

import app.featureflags.LaunchDarklyManager;
import app.network2.UserSession;
import app.tracking.SingularTracker;
import app.trip.TripUseCase;
import login.social.SocialAuthManager;
import sift.SiftTracker;
import trips3.TripEvents;

public final class ViewModelDependencyProvider implements Factory<SessionManager> {
  public static SessionManager provide(AppModule instance, Clock clock, GetaroundDatabase database,
      SharedPreferences sharedPrefs, LaunchDarklyManager launchDarkly,
      AnalyticsManager analyticsManager, SocialAuthManager authManager, ApiServices apiServices,
      MessagingModuleManager messagingModuleManager, SingularTracker singularTracker,
      SiftTracker siftTracker, AuthTokenHolder authTokenHolder, UserSession session,
      LegacyUserProvider user, TripUseCase tripUseCase, TripEvents tripEvents) {
    // Arguments pass in the order they are declared, so adding or reordering a dependency means
    // changing this signature and the module method together. A null SessionManager throws instead
    // of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionManager(clock, database, sharedPrefs, launchDarkly, analyticsManager, authManager, apiServices, messagingModuleManager, singularTracker, siftTracker, authTokenHolder, session, user, tripUseCase, tripEvents));
  }
}
