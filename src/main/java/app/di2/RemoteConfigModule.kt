package app.di2

import com.raltatia.android.R
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.a_2
import com.google.firebase.remoteconfig.internal.j_2
import config.RemoteConfigSettings

class RemoteConfigModule {

    fun provideRemoteConfig(app: FirebaseApp): a_2 {
        // The minimum fetch interval comes from j_2.j. The settings are built before the instance
        // is fetched and returned.
        val settings = RemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(j_2.j)
            .build()

        val rc = a_2.getInstance()
        app.rental.model.A(settings)
        app.rental.model.B(R.xml.remote_config_defaults)
        return rc
    }
}
