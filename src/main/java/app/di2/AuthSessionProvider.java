/*
 * Produces the GoogleAuthConnector by handing the context, current AppConfig and FirebaseAuth to
 * FirebaseAuthModule; a null return from the module fails with an exception instead of being
 * injected.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import api.keys.AppConfig;
import login.social.GoogleAuthConnector;

public final class AuthSessionProvider implements Factory<GoogleAuthConnector> {
  public static GoogleAuthConnector provide(FirebaseAuthModule instance, Context context,
      AppConfig currentConfig, FirebaseAuth firebaseAuth) {
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleAuthConnector(context, currentConfig, firebaseAuth));
  }
}
