/*
 * Dagger bindings for Firebase auth: one FirebaseAuth from the default FirebaseApp and one
 * LINK_ACCOUNT instance from the named secondary app, which the Google and Facebook helpers
 * receive. SocialAuthManager is a singleton that gets both auth instances and the three
 * connectors.
 */
package app.di2

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import api.keys.AppConfig
import login.social.AppleAuthConnector
import login.social.GoogleAuthConnector
import login.social.SocialAuthManager
import app.di2.FirebaseAppModule.Companion.LINK_ACCOUNT
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class FirebaseAuthModule {

    /**
     * Unscoped, so each injection builds a new helper; the singleton SocialAuthManager keeps the
     * one it received.
     */
    @Provides
    fun provideFacebookConnector(
        configs: AppConfig,
        @Named(LINK_ACCOUNT) firebaseLinkAccountAuth: FirebaseAuth
    ): FacebookLoginHelper = FacebookLoginHelper(configs, firebaseLinkAccountAuth)

    @Provides
    @Singleton
    fun provideFirebaseAuth(firebaseApp: FirebaseApp): FirebaseAuth =
        FirebaseAuth.getInstance(firebaseApp)

    @Provides
    @Singleton
    @Named(LINK_ACCOUNT)
    fun provideLinkAccountAuth(@Named(LINK_ACCOUNT) firebaseApp: FirebaseApp): FirebaseAuth =
        FirebaseAuth.getInstance(firebaseApp)

    @Provides
    @Singleton
    fun provideAuthConnector(
        firebaseAuth: FirebaseAuth,
        @Named(LINK_ACCOUNT) firebaseLinkAccountAuth: FirebaseAuth,
        googleAuthConnector: GoogleAuthConnector,
        facebookConnector: FacebookLoginHelper,
        appleFirebaseAuthConnector: AppleAuthConnector
    ): SocialAuthManager {
        // The positional order puts the Apple connector before the Facebook one, unlike the
        // parameter list.
        return SocialAuthManager(
            firebaseAuth,
            firebaseLinkAccountAuth,
            googleAuthConnector,
            appleFirebaseAuthConnector,
            facebookConnector
        )
    }

    /**
     * Also unscoped, and built like the Facebook helper from AppConfig and the link-account auth,
     * plus a Context.
     */
    @Provides
    fun provideGoogleAuthConnector(
        context: Context,
        configs: AppConfig,
        @Named(LINK_ACCOUNT) firebaseLinkAccountAuth: FirebaseAuth
    ): GoogleAuthConnector = GoogleAuthConnector(context, configs, firebaseLinkAccountAuth)
}
