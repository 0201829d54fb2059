package app.di2

import android.content.Context
import com.google.firebase.FirebaseApp
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class FirebaseAppModule {

    /**
     * Initializes a secondary FirebaseApp for link-account operations.
     */
    @Provides
    @Singleton
    @Named(LINK_ACCOUNT)
    fun initLinkAccountApp(context: Context, app: FirebaseApp): FirebaseApp {
        // Named secondary app sharing the default app's options. Initializing the same name twice
        // throws.
        return FirebaseApp.initializeApp(
            context,
            app.options,
            "FIREBASE_APP_LINK_ACCOUNT_PROVIDER"
        )
    }

    @Provides
    @Singleton
    fun getDefaultApp(context: Context): FirebaseApp {
        // initializeApp returns null when default options cannot be loaded; !! turns that into a
        // crash.
        return FirebaseApp.initializeApp(context)!!
    }

    companion object {
        /** Names the secondary app and the auth instance that link accounts. */
        const val LINK_ACCOUNT = "link_account"
    }
}
