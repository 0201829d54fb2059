package com.google.android.instantapps;

import android.content.Context;

/**
 * Stand-in for Google's Instant Apps library (not served), which the served Stripe SDK asks
 * whether the app runs as an instant app: the platform's package manager answers.
 */
public final class InstantApps {
  private InstantApps() {}

  public static boolean isInstantApp(Context context) {
    return context.getPackageManager().isInstantApp();
  }
}
