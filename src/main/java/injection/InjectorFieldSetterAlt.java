package injection;

import android.content.SharedPreferences;

import strings.sync.RemoteStringResources;

import app.owner.analytics.OwnerAnalyticsTracker;

import app.bridetix.BrideTixPagingUseCase;

import app.featureflags.LaunchDarklyManager;


/**
 * Each setter writes one field directly, so those fields on BrideTixFragment must stay visible to
 * this package.
 */
public final class InjectorFieldSetterAlt {
  public static void injectAppStringsResourceManager(BrideTixFragment instance, RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }

  /**
   * The analytics tracker goes into the field named instrumentation, unlike the
   * GalleRelSearchFragment setter.
   */
  public static void injectInstrumentation(BrideTixFragment instance, OwnerAnalyticsTracker instrumentation) {
    instance.instrumentation = instrumentation;
  }

  public static void injectLaunchDarklyManager(BrideTixFragment instance, LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }

  public static void injectObserveCachedBrideTixUseCase(BrideTixFragment instance, BrideTixPagingUseCase observeCachedBrideTixUseCase) {
    instance.observeCachedBrideTixUseCase = observeCachedBrideTixUseCase;
  }

  public static void injectSharedPreferences(BrideTixFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
