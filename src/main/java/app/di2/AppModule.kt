/*
 * Dagger module that supplies app-wide singletons: a SessionManager assembled from fifteen
 * collaborators, the WorkManager instance, AppConfig, and three stores built on the shared
 * SharedPreferences. Dagger resolves the graph, so the UserSession from provideUserProvider feeds
 * provideSessionManager, and AuthTokenHolder comes from its own injectable constructor. Each
 * @Singleton method runs at most once per component.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import api.ApiServices
import api.keys.AppConfig
import app.common2.SessionTracker
import app.featureflags.LaunchDarklyManager
import app.network2.UserSession
import app.tracking.SingularTracker
import app.trip.TripUseCase
import app.di3.ReleaseFlags
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.database.GetaroundDatabase
import com.raltatia.messaging.MessagingModuleManager
import com.raltatia.util.Clock
import login.social.SocialAuthManager
import provider.CityPreferences
import provider.LegacyUserProvider
import sift.SiftTracker
import trips3.TripEvents
import androidx.work.WorkManager as WorkScheduler
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideSessionManager(
        clock: Clock,
        db: GetaroundDatabase,
        prefs: SharedPreferences,
        launchDarklyManager: LaunchDarklyManager,
        analyticsManager: AnalyticsManager,
        firebaseAuthConnector: SocialAuthManager,
        rxRetrofitProvider: ApiServices,
        appMessagingModuleManager: MessagingModuleManager,
        singularSdkManager: SingularTracker,
        siftSDKManager: SiftTracker,
        firebaseAuthTokenProvider: AuthTokenHolder,
        userProvider: UserSession,
        legacyUserProvider: LegacyUserProvider,
        tripUseCase: TripUseCase,
        tripEventProvider: TripEvents
    ): SessionManager {
        // Arguments are positional and follow SessionManager's constructor, not this parameter
        // list: legacyUserProvider goes last, after tripEventProvider, so reordering either side
        // needs a matching change on the other.
        return SessionManager(
            clock,
            db,
            prefs,
            launchDarklyManager,
            analyticsManager,
            firebaseAuthConnector,
            rxRetrofitProvider,
            appMessagingModuleManager,
            singularSdkManager,
            siftSDKManager,
            firebaseAuthTokenProvider,
            userProvider,
            tripUseCase,
            tripEventProvider,
            legacyUserProvider
        )
    }

    @Provides
    @Singleton
    fun provideWorkManager(context: Context): WorkScheduler {
        // getInstance returns the process-wide WorkManager, so the WorkScheduler alias names the
        // same object that other code gets from WorkManager.getInstance.
        return WorkScheduler.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideUserProvider(prefs: SharedPreferences): UserSession {
        return UserSession(prefs)
    }

    @Provides
    @Singleton
    fun provideSessionTracker(prefs: SharedPreferences): SessionTracker {
        return SessionTracker(prefs)
    }

    /**
     * Returns a CityPreferences over the same SharedPreferences instance that UserSession and
     * SessionTracker receive.
     */
    @Provides
    @Singleton
    fun provideAuthStore(prefs: SharedPreferences): CityPreferences {
        return CityPreferences(prefs)
    }

    @Provides
    @Singleton
    fun provideAppConfigs(context: Context): AppConfig {
        // Both ReleaseFlags values are read once, when this singleton is first built.
        return AppConfig(context, ReleaseFlags.productionRawIds, ReleaseFlags.IS_INTERNAL_FLAVOR)
    }
}
