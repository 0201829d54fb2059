package app.di2

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import api.keys.AppConfig
import login.social.AppleAuthConnector
import login.social.GoogleAuthConnector
import login.social.SocialAuthManager

class FirebaseAuthModule {

    /**
     * The Facebook and Google connectors both receive the link-account FirebaseAuth, not the
     * primary one.
     */
    fun provideFacebookConnector(
        configs: AppConfig,
        firebaseLinkAccountAuth: FirebaseAuth
    ): FacebookLoginHelper = FacebookLoginHelper(configs, firebaseLinkAccountAuth)

    fun provideFirebaseAuth(firebaseApp: FirebaseApp): FirebaseAuth =
        FirebaseAuth.getInstance(firebaseApp)

    fun provideLinkAccountAuth(firebaseApp: FirebaseApp): FirebaseAuth =
        FirebaseAuth.getInstance(firebaseApp)

    /**
     * Arguments are positional, and two share the FirebaseAuth type. Swapping firebaseAuth and
     * firebaseLinkAccountAuth still compiles. The Apple connector is passed before the Facebook
     * one.
     */
    fun provideAuthConnector(
        firebaseAuth: FirebaseAuth,
        firebaseLinkAccountAuth: FirebaseAuth,
        googleAuthConnector: GoogleAuthConnector,
        facebookConnector: FacebookLoginHelper,
        appleFirebaseAuthConnector: AppleAuthConnector
    ): SocialAuthManager {
        return SocialAuthManager(
            firebaseAuth,
            firebaseLinkAccountAuth,
            googleAuthConnector,
            appleFirebaseAuthConnector,
            facebookConnector
        )
    }

    fun provideGoogleAuthConnector(
        context: Context,
        configs: AppConfig,
        firebaseLinkAccountAuth: FirebaseAuth
    ): GoogleAuthConnector = GoogleAuthConnector(context, configs, firebaseLinkAccountAuth)
}
