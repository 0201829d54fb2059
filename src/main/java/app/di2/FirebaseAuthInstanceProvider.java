package app.di2;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Uses provideLinkAccountAuth, while FirebaseAuthProvider uses provideFirebaseAuth for the same
 * argument type.
 */
public final class FirebaseAuthInstanceProvider implements gw.e_2<FirebaseAuth> {
  public static FirebaseAuth provide(FirebaseAuthModule instance,
      com.google.firebase.d_2 linkAccountApp) {
    return gw.h_2.e(instance.provideLinkAccountAuth(linkAccountApp));
  }
}
