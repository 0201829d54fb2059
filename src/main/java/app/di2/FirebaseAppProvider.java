/*
 * Supplies a second FirebaseApp, built by FirebaseAppModule.initLinkAccountApp from the
 * application context and the default app; a null result is rejected.
 */
package app.di2;

import com.google.firebase.FirebaseApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public final class FirebaseAppProvider implements Factory<FirebaseApp> {
  public static FirebaseApp provide(FirebaseAppModule instance,
      Context appContext, FirebaseApp defaultApp) {
    return Preconditions.checkNotNullFromProvides(instance.initLinkAccountApp(appContext, defaultApp));
  }
}
