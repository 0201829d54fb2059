/*
 * Fills a SearchFragment's dependency fields from 23 stored providers. The constructor, or create,
 * only stores the providers. Each injectMembers call then asks every provider for a value and
 * assigns it: first the eleven fields handled by AuthActivityMembersInjector, then the twelve
 * handled by the static methods here. The static inject methods assign fields directly, so each of
 * those fields on SearchFragment must be visible within this package. They can also be called
 * alone to set a single field. Whether repeated injections share instances depends on each
 * provider's binding, not on this class.
 */
package com.raltatia.activity.search;

import dagger.MembersInjector;
import javax.inject.Provider;

import android.content.SharedPreferences;

import com.raltatia.activity.AuthActivityMembersInjector;
import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.util.Clock;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.di2.SearchService;
import app.di2.SessionManager;
import app.di.GAViewModelFactory;
import app.featureflags.LaunchDarklyManager;
import app.navigation.RideshareEligibility;
import app.network2.UserSession;
import app.places.PlacesAutocomplete;
import app.analytics2.AuthAnalytics;
import app.analytics2.SearchAnalyticsTracker;
import app.tracking.TagManagerTracker;
import app.di2.MarketZoneCache;
import api.keys.AppConfig;
import location.FusedLocationSource;
import login.social.SocialAuthManager;
import provider.CityPreferences;
import support.phone.SupportPhone;
import sift.SiftTracker;
import com.google.android.gms.analytics.Tracker;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  /**
   * Providers are held here rather than values, so nothing is obtained until injectMembers runs.
   */
  private final Provider<AppConfig> configsProvider;

  private final Provider<SocialAuthManager> firebaseAuthConnectorProvider;

  private final Provider<SessionManager> getaroundConnectorProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<TagManagerTracker> tagManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  private final Provider<SupportPhone> phoneUseCaseProvider;

  private final Provider<AuthAnalytics> authInstrumentationProvider;

  private final Provider<SiftTracker> siftSDKManagerProvider;

  /**
   * Written fully qualified because a different type with the same simple name, AnalyticsManager,
   * is imported for analyticsManagerProvider. The two are distinct types.
   */
  private final Provider<app.tracking.AnalyticsManager> tagAnalyticsManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Tracker> googleTrackerProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  private final Provider<SearchService> searchUseCaseProvider;

  private final Provider<SearchAnalyticsTracker> searchInstrumentationProvider;

  private final Provider<MarketZoneCache> rentalBookingParamsStoreProvider;

  private final Provider<PlacesAutocomplete> placesSDKApiProvider;

  private final Provider<GAViewModelFactory> viewModelFactoryProvider;

  private final Provider<FusedLocationSource> fusedLocationManagerProvider;

  private final Provider<CityPreferences> cityIdProvider;

  private final Provider<UserSession> userProvider;

  private final Provider<RideshareEligibility> uberUserCheckerProvider;

  /**
   * Parameter order must match create and the field list. Every parameter has a different Provider
   * type argument, so swapping two of them fails to compile rather than silently mis-wiring.
   */
  public SearchFragment_MembersInjector(Provider<AppConfig> configsProvider, Provider<SocialAuthManager> firebaseAuthConnectorProvider, Provider<SessionManager> getaroundConnectorProvider, Provider<Clock> clockProvider, Provider<TagManagerTracker> tagManagerProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<LaunchDarklyManager> launchDarklyManagerProvider, Provider<SupportPhone> phoneUseCaseProvider, Provider<AuthAnalytics> authInstrumentationProvider, Provider<SiftTracker> siftSDKManagerProvider, Provider<app.tracking.AnalyticsManager> tagAnalyticsManagerProvider, Provider<SharedPreferences> preferencesProvider, Provider<Tracker> googleTrackerProvider, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider, Provider<SearchService> searchUseCaseProvider, Provider<SearchAnalyticsTracker> searchInstrumentationProvider, Provider<MarketZoneCache> rentalBookingParamsStoreProvider, Provider<PlacesAutocomplete> placesSDKApiProvider, Provider<GAViewModelFactory> viewModelFactoryProvider, Provider<FusedLocationSource> fusedLocationManagerProvider, Provider<CityPreferences> cityIdProvider, Provider<UserSession> userProvider, Provider<RideshareEligibility> uberUserCheckerProvider) {
    this.configsProvider = configsProvider;
    this.firebaseAuthConnectorProvider = firebaseAuthConnectorProvider;
    this.getaroundConnectorProvider = getaroundConnectorProvider;
    this.clockProvider = clockProvider;
    this.tagManagerProvider = tagManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.launchDarklyManagerProvider = launchDarklyManagerProvider;
    this.phoneUseCaseProvider = phoneUseCaseProvider;
    this.authInstrumentationProvider = authInstrumentationProvider;
    this.siftSDKManagerProvider = siftSDKManagerProvider;
    this.tagAnalyticsManagerProvider = tagAnalyticsManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.googleTrackerProvider = googleTrackerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.searchUseCaseProvider = searchUseCaseProvider;
    this.searchInstrumentationProvider = searchInstrumentationProvider;
    this.rentalBookingParamsStoreProvider = rentalBookingParamsStoreProvider;
    this.placesSDKApiProvider = placesSDKApiProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.fusedLocationManagerProvider = fusedLocationManagerProvider;
    this.cityIdProvider = cityIdProvider;
    this.userProvider = userProvider;
    this.uberUserCheckerProvider = uberUserCheckerProvider;
  }

  /**
   * Static factory with the same parameters as the constructor; it returns a new injector on every
   * call and caches nothing.
   */
  public static MembersInjector<SearchFragment> create(Provider<AppConfig> configsProvider, Provider<SocialAuthManager> firebaseAuthConnectorProvider, Provider<SessionManager> getaroundConnectorProvider, Provider<Clock> clockProvider, Provider<TagManagerTracker> tagManagerProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<LaunchDarklyManager> launchDarklyManagerProvider, Provider<SupportPhone> phoneUseCaseProvider, Provider<AuthAnalytics> authInstrumentationProvider, Provider<SiftTracker> siftSDKManagerProvider, Provider<app.tracking.AnalyticsManager> tagAnalyticsManagerProvider, Provider<SharedPreferences> preferencesProvider, Provider<Tracker> googleTrackerProvider, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider, Provider<SearchService> searchUseCaseProvider, Provider<SearchAnalyticsTracker> searchInstrumentationProvider, Provider<MarketZoneCache> rentalBookingParamsStoreProvider, Provider<PlacesAutocomplete> placesSDKApiProvider, Provider<GAViewModelFactory> viewModelFactoryProvider, Provider<FusedLocationSource> fusedLocationManagerProvider, Provider<CityPreferences> cityIdProvider, Provider<UserSession> userProvider, Provider<RideshareEligibility> uberUserCheckerProvider) {
    return new SearchFragment_MembersInjector(configsProvider, firebaseAuthConnectorProvider, getaroundConnectorProvider, clockProvider, tagManagerProvider, analyticsManagerProvider, launchDarklyManagerProvider, phoneUseCaseProvider, authInstrumentationProvider, siftSDKManagerProvider, tagAnalyticsManagerProvider, preferencesProvider, googleTrackerProvider, firebaseRemoteConfigProvider, searchUseCaseProvider, searchInstrumentationProvider, rentalBookingParamsStoreProvider, placesSDKApiProvider, viewModelFactoryProvider, fusedLocationManagerProvider, cityIdProvider, userProvider, uberUserCheckerProvider);
  }

  /**
   * Like the other static inject methods, this is a plain field assignment with no null check. A
   * null value is stored as is, and a later call overwrites the earlier value. The target field
   * holds a CityPreferences value, not a provider, despite its name.
   */
  public static void injectCityIdProvider(SearchFragment instance, CityPreferences cityIdProvider) {
    instance.cityIdProvider = cityIdProvider;
  }

  public static void injectFirebaseRemoteConfig(SearchFragment instance,
      FirebaseRemoteConfig firebaseRemoteConfig) {
    instance.firebaseRemoteConfig = firebaseRemoteConfig;
  }

  public static void injectFusedLocationManager(SearchFragment instance,
      FusedLocationSource fusedLocationManager) {
    instance.fusedLocationManager = fusedLocationManager;
  }

  public static void injectGoogleTracker(SearchFragment instance, Tracker googleTracker) {
    instance.googleTracker = googleTracker;
  }

  public static void injectPlacesSDKApi(SearchFragment instance, PlacesAutocomplete placesSDKApi) {
    instance.placesSDKApi = placesSDKApi;
  }

  public static void injectPreferences(SearchFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * Fed from rentalBookingParamsStoreProvider, whose type is MarketZoneCache; the field name and
   * type differ, so trace it by type.
   */
  public static void injectRentalBookingParamsStore(SearchFragment instance,
      MarketZoneCache rentalBookingParamsStore) {
    instance.rentalBookingParamsStore = rentalBookingParamsStore;
  }

  public static void injectSearchInstrumentation(SearchFragment instance,
      SearchAnalyticsTracker searchInstrumentation) {
    instance.searchInstrumentation = searchInstrumentation;
  }

  public static void injectSearchUseCase(SearchFragment instance, SearchService searchUseCase) {
    instance.searchUseCase = searchUseCase;
  }

  public static void injectUberUserChecker(SearchFragment instance,
      RideshareEligibility uberUserChecker) {
    instance.uberUserChecker = uberUserChecker;
  }

  /**
   * Despite its name, the fragment field holds a UserSession value obtained from the provider, not
   * a Provider.
   */
  public static void injectUserProvider(SearchFragment instance, UserSession userProvider) {
    instance.userProvider = userProvider;
  }

  public static void injectViewModelFactory(SearchFragment instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Every get() runs here, in this order, on each call. If a provider throws, the fields listed
   * after it are left unset, so the instance is only partly injected.
   */
  @Override
  public void injectMembers(SearchFragment instance) {
    // These eleven assignments go through AuthActivityMembersInjector rather than through this
    // class, and they run before any field set by this class's own methods.
    AuthActivityMembersInjector.injectConfigs(instance, configsProvider.get());
    AuthActivityMembersInjector.injectFirebaseAuthConnector(instance, firebaseAuthConnectorProvider.get());
    AuthActivityMembersInjector.injectGetaroundConnector(instance, getaroundConnectorProvider.get());
    AuthActivityMembersInjector.injectClock(instance, clockProvider.get());
    AuthActivityMembersInjector.injectTagManagerProvider(instance, tagManagerProvider.get());
    AuthActivityMembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    AuthActivityMembersInjector.injectLaunchDarklyManager(instance, launchDarklyManagerProvider.get());
    AuthActivityMembersInjector.injectPhoneUseCase(instance, phoneUseCaseProvider.get());
    AuthActivityMembersInjector.injectAuthInstrumentation(instance, authInstrumentationProvider.get());
    AuthActivityMembersInjector.injectSiftSdkManager(instance, siftSDKManagerProvider.get());
    AuthActivityMembersInjector.injectTagAnalyticsManager(instance, tagAnalyticsManagerProvider.get());
    // From here on, fields are set by this class's own static methods, in the same order as the
    // fields are declared, apart from the first eleven.
    injectPreferences(instance, preferencesProvider.get());
    injectGoogleTracker(instance, googleTrackerProvider.get());
    injectFirebaseRemoteConfig(instance, firebaseRemoteConfigProvider.get());
    injectSearchUseCase(instance, searchUseCaseProvider.get());
    injectSearchInstrumentation(instance, searchInstrumentationProvider.get());
    injectRentalBookingParamsStore(instance, rentalBookingParamsStoreProvider.get());
    injectPlacesSDKApi(instance, placesSDKApiProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectFusedLocationManager(instance, fusedLocationManagerProvider.get());
    injectCityIdProvider(instance, cityIdProvider.get());
    injectUserProvider(instance, userProvider.get());
    injectUberUserChecker(instance, uberUserCheckerProvider.get());
  }
}
