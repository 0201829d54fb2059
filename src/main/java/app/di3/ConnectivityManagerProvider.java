package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerProvider implements Factory<ConnectivityManager> {
  /**
   * Static factory that returns the module's ConnectivityManager after passing it through
   * Preconditions.checkNotNullFromProvides.
   */
  public static ConnectivityManager provideConnectivityManager(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager(context));
  }
}
