package app.di2

import com.raltatia.android.R
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RemoteConfigModule {

    @Provides
    @Singleton
    fun provideRemoteConfig(app: FirebaseApp): FirebaseRemoteConfig {
        // The minimum fetch interval is the SDK default. The settings are built before the instance
        // is fetched and returned.
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS)
            .build()

        val rc = FirebaseRemoteConfig.getInstance()
        rc.setConfigSettingsAsync(settings)
        rc.setDefaultsAsync(R.xml.remote_config_defaults)
        return rc
    }
}
