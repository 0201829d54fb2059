package injection;

import android.content.SharedPreferences;

import strings.sync.RemoteStringResources;

import app.owner.analytics.OwnerAnalyticsTracker;

import app.bridetix.BrideTixPagingUseCase;

import app.featureflags.LaunchDarklyManager;


/**
 * Each setter writes one field directly, so those fields on GalleRelSearchFragment must stay
 * visible to this package.
 */
public final class InjectorFieldSetter {
  public static void injectAppStringsResourceManager(GalleRelSearchFragment instance, RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }

  public static void injectOwnerAnalyticsTracker(GalleRelSearchFragment instance, OwnerAnalyticsTracker ownerAnalyticsTracker) {
    instance.instrumentation = ownerAnalyticsTracker;
  }

  public static void injectLaunchDarklyManager(GalleRelSearchFragment instance, LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }

  /**
   * The BrideTixPagingUseCase goes into observeCachedBrideTixUseCase; renaming that field means
   * changing this setter.
   */
  public static void injectObserveCachedBrideTixUseCase(GalleRelSearchFragment instance, BrideTixPagingUseCase observeCachedBrideTixUseCase) {
    instance.observeCachedBrideTixUseCase = observeCachedBrideTixUseCase;
  }

  public static void injectSharedPreferences(GalleRelSearchFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

}
