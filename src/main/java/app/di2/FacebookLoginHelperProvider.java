/*
 * Supplies the FacebookLoginHelper that FirebaseAuthModule builds from the AppConfig and
 * FirebaseAuth, throwing instead of injecting if the module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.firebase.auth.FirebaseAuth;

import api.keys.AppConfig;

public final class FacebookLoginHelperProvider implements Factory<FacebookLoginHelper> {
  public static FacebookLoginHelper provide(FirebaseAuthModule instance, AppConfig appConfig,
      FirebaseAuth firebaseAuth) {
    return Preconditions.checkNotNullFromProvides(instance.provideFacebookConnector(appConfig, firebaseAuth));
  }
}
