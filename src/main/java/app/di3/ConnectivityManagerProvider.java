package app.di3;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerProvider implements gw.e_2<ConnectivityManager> {
  /**
   * Static factory that returns the module's ConnectivityManager after passing it through
   * gw.h_2.e.
   */
  public static ConnectivityManager provideConnectivityManager(ApplicationModule instance,
      Context context) {
    return gw.h_2.e(instance.provideConnectivityManager(context));
  }
}
