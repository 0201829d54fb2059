/*
 * Exposes AnalyticsModule.asCheckoutTracker as a static call; a null result throws instead of
 * being returned.
 */
package app.tracking;

import app.analytics2.CheckoutAnalyticsTracker;

import com.raltatia.core.analytics.RentalAnalyticsTracker;

import dagger.internal.Preconditions;


public final class AnalyticsTrackerFactory {
  public static RentalAnalyticsTracker proxyAsCheckoutTracker(AnalyticsModule instance,
      CheckoutAnalyticsTracker checkoutTracker) {
    return Preconditions.checkNotNull(instance.asCheckoutTracker(checkoutTracker));
  }
}
