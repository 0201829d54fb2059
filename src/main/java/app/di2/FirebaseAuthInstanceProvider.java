/*
 * Supplies the FirebaseAuth that FirebaseAuthModule builds for the link-account FirebaseApp,
 * separate from the one FirebaseAuthProvider builds from its own app.
 */
package app.di2;

import com.google.firebase.FirebaseApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthInstanceProvider implements Factory<FirebaseAuth> {
  public static FirebaseAuth provide(FirebaseAuthModule instance,
      FirebaseApp linkAccountApp) {
    return Preconditions.checkNotNullFromProvides(instance.provideLinkAccountAuth(linkAccountApp));
  }
}
