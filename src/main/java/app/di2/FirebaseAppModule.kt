package app.di2

import android.content.Context
import com.google.firebase.FirebaseApp

class FirebaseAppModule {

    /**
     * Initializes a secondary FirebaseApp for link-account operations.
     */
    fun initLinkAccountApp(context: Context, app: FirebaseApp): FirebaseApp {
        // Named secondary app sharing the default app's options. Initializing the same name twice
        // throws.
        return FirebaseApp.initializeApp(
            context,
            app.options,
            "FIREBASE_APP_LINK_ACCOUNT_PROVIDER"
        )
    }

    fun getDefaultApp(context: Context): FirebaseApp {
        // initializeApp returns null when default options cannot be loaded; !! turns that into a
        // crash.
        return FirebaseApp.initializeApp(context)!!
    }
}
