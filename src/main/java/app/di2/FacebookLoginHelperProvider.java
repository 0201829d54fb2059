package app.di2;

import com.google.firebase.auth.FirebaseAuth;

import api.keys.AppConfig;

/**
 * Delegates to provideFacebookConnector, passing appConfig and firebaseAuth in declared order.
 */
public final class FacebookLoginHelperProvider implements gw.e_2<FacebookLoginHelper> {
  public static FacebookLoginHelper provide(FirebaseAuthModule instance, AppConfig appConfig,
      FirebaseAuth firebaseAuth) {
    return gw.h_2.e(instance.provideFacebookConnector(appConfig, firebaseAuth));
  }
}
