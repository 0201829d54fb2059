package app.di2;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Uses provideFirebaseAuth, while FirebaseAuthInstanceProvider uses provideLinkAccountAuth for the
 * same argument type.
 */
public final class FirebaseAuthProvider implements gw.e_2<FirebaseAuth> {
  public static FirebaseAuth provide(FirebaseAuthModule instance,
      com.google.firebase.d_2 inApplication) {
    return gw.h_2.e(instance.provideFirebaseAuth(inApplication));
  }
}
