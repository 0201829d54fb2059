/*
 * Supplies the FirebaseAuth that FirebaseAuthModule builds for the given FirebaseApp, throwing
 * instead of injecting if the module returns null.
 */
package app.di2;

import com.google.firebase.FirebaseApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthProvider implements Factory<FirebaseAuth> {
  public static FirebaseAuth provide(FirebaseAuthModule instance,
      FirebaseApp inApplication) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAuth(inApplication));
  }
}
