package app.di2;

import android.content.Context;

/**
 * Takes only the context; the result has the same type as FirebaseAppProvider's defaultApp.
 */
public final class FirebaseAppFallbackProvider implements gw.e_2<com.google.firebase.d_2> {
  public static com.google.firebase.d_2 provide(FirebaseAppModule instance,
      Context appContext) {
    return gw.h_2.e(instance.getDefaultApp(appContext));
  }
}
