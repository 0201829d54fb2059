package app.di2;

import android.content.Context;

/**
 * Needs the default app as input to initLinkAccountApp, along with the context.
 */
public final class FirebaseAppProvider implements gw.e_2<com.google.firebase.d_2> {
  public static com.google.firebase.d_2 provide(FirebaseAppModule instance,
      Context appContext, com.google.firebase.d_2 defaultApp) {
    return gw.h_2.e(instance.initLinkAccountApp(appContext, defaultApp));
  }
}
