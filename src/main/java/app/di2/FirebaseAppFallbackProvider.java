/*
 * Supplies the default FirebaseApp by asking FirebaseAppModule for it with the application
 * context; a null result throws.
 */
package app.di2;

import com.google.firebase.FirebaseApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public final class FirebaseAppFallbackProvider implements Factory<FirebaseApp> {
  public static FirebaseApp provide(FirebaseAppModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.getDefaultApp(appContext));
  }
}
