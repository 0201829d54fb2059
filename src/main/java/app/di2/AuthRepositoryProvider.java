package app.di2;

import com.google.firebase.auth.FirebaseAuth;

import login.social.AppleAuthConnector;
import login.social.GoogleAuthConnector;
import login.social.SocialAuthManager;

/**
 * Both FirebaseAuth parameters share a type, so swapping them still compiles. instance2 goes first
 * and linkAccountAuth second.
 */
public final class AuthRepositoryProvider implements gw.e_2<SocialAuthManager> {
  public static SocialAuthManager provide(FirebaseAuthModule instance, FirebaseAuth instance2,
      FirebaseAuth linkAccountAuth, GoogleAuthConnector googleConnector,
      FacebookLoginHelper facebookConnector, AppleAuthConnector appleConnector) {
    return gw.h_2.e(instance.provideAuthConnector(instance2, linkAccountAuth, googleConnector, facebookConnector, appleConnector));
  }
}
