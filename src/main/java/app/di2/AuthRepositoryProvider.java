/*
 * Builds the SocialAuthManager from two FirebaseAuth instances and the Google, Facebook and Apple
 * connectors by delegating to FirebaseAuthModule.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.firebase.auth.FirebaseAuth;

import login.social.AppleAuthConnector;
import login.social.GoogleAuthConnector;
import login.social.SocialAuthManager;

public final class AuthRepositoryProvider implements Factory<SocialAuthManager> {
  public static SocialAuthManager provide(FirebaseAuthModule instance, FirebaseAuth instance2,
      FirebaseAuth linkAccountAuth, GoogleAuthConnector googleConnector,
      FacebookLoginHelper facebookConnector, AppleAuthConnector appleConnector) {
    // Argument order matters, because the first FirebaseAuth goes ahead of linkAccountAuth; a null
    // from the module throws instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthConnector(instance2, linkAccountAuth, googleConnector, facebookConnector, appleConnector));
  }
}
