/*
 * Fills a CarDetailFragment's fields from 28 providers. The constructor, or create, stores one
 * Provider per dependency. injectMembers then calls get() on each one once and passes the value to
 * a setter. The first eleven values go through AuthActivityMembersInjector, the next eight through
 * AccountMembersInjector, and the last nine through this class's own static setters. Each setter
 * overwrites the field, so calling injectMembers again replaces every dependency with a new get()
 * result.
 */
package com.raltatia.activity.search;

import dagger.MembersInjector;
import javax.inject.Provider;

import android.content.SharedPreferences;

import account2.MergeFlowController;
import account2.UserAccountManager;
import account2.UserMerger;
import login.social.SocialAuthManager;
import com.raltatia.activity.AuthActivityMembersInjector;
import com.raltatia.activity.account.AccountMembersInjector;
import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.core.analytics.AuthAnalytics;
import com.raltatia.core.analytics.RentalAnalyticsTracker;
import com.raltatia.util.Clock;
import api.keys.AppConfig;
import app.di2.SessionManager;
import app.di2.FacebookLoginHelper;
import app.featureflags.LaunchDarklyManager;
import app.identity.analytics.IdentityAnalyticsTracker;
import app.analytics2.CheckoutAnalytics;
import provider.LegacyUserProvider;
import location.FusedLocationSource;
import support.phone.SupportPhone;
import app.repo2.UserRepo;
import app.network2.UserSession;
import sift.SiftTracker;
import strings.sync.RemoteStringResources;
import app.tracking.TagManagerTracker;
import checkout.usecase.CarDetailUseCase;
import app.di.GAViewModelFactory;

/**
 * Implements MembersInjector, filling an already constructed fragment. The only state it keeps is
 * the final provider references.
 */
public final class CarDetailFragment_MembersInjector implements MembersInjector<CarDetailFragment> {
  /**
   * Every provider field is final and set only in the constructor. None is checked for null, so a
   * null provider fails with NullPointerException inside injectMembers, not at construction.
   */
  private final Provider<AppConfig> configsProvider;

  private final Provider<SocialAuthManager> firebaseAuthConnectorProvider;

  /**
   * Holds a Provider<SessionManager>; its value goes to
   * AuthActivityMembersInjector.injectGetaroundConnector.
   */
  private final Provider<SessionManager> getaroundConnectorProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<TagManagerTracker> tagManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  private final Provider<SupportPhone> phoneUseCaseProvider;

  /**
   * Two AuthAnalytics types are in play. This one is app.analytics2.AuthAnalytics, while
   * authAnalyticsProvider uses the imported com.raltatia.core.analytics type, so the qualified
   * name here must stay.
   */
  private final Provider<app.analytics2.AuthAnalytics> authInstrumentationProvider;

  private final Provider<SiftTracker> siftSDKManagerProvider;

  /**
   * Also written fully qualified: app.tracking.AnalyticsManager, a different type from the
   * imported com.raltatia.core.analytics.AnalyticsManager held by analyticsManagerProvider.
   */
  private final Provider<app.tracking.AnalyticsManager> tagAnalyticsManagerProvider;

  private final Provider<FacebookLoginHelper> facebookConnectorProvider;

  private final Provider<UserAccountManager> signInUpConnectorProvider;

  private final Provider<MergeFlowController> mergeAccountConnectorProvider;

  private final Provider<UserMerger> linkAccountConnectorProvider;

  private final Provider<AuthAnalytics> authAnalyticsProvider;

  private final Provider<IdentityAnalyticsTracker> identityInstrumentationProvider;

  private final Provider<UserSession> userProvider;

  private final Provider<LegacyUserProvider> legacyUserProvider;

  /**
   * RentalAnalyticsTracker feeds the field named checkoutInstrumentation; CheckoutAnalytics comes
   * from the next provider and goes to a separate field.
   */
  private final Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider;

  private final Provider<CheckoutAnalytics> checkoutStepInstrumentationProvider;

  /**
   * CarInstrumentation lives in this package and needs no import; CarInstrumentation_Factory can
   * build one from an AnalyticsManager.
   */
  private final Provider<CarInstrumentation> carInstrumentationProvider;

  private final Provider<CarDetailUseCase> carDetailUseCaseProvider;

  private final Provider<GAViewModelFactory> viewModelFactoryProvider;

  private final Provider<FusedLocationSource> fusedLocationManagerProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<RemoteStringResources> appStringsResourceManagerProvider;

  /**
   * Arguments are stored by position into the fields of the same name, and create passes them in
   * this exact order. Adding a dependency therefore means changing the field list, both
   * signatures, the create call and injectMembers together.
   */
  public CarDetailFragment_MembersInjector(Provider<AppConfig> configsProvider,
      Provider<SocialAuthManager> firebaseAuthConnectorProvider,
      Provider<SessionManager> getaroundConnectorProvider, Provider<Clock> clockProvider,
      Provider<TagManagerTracker> tagManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider,
      Provider<SupportPhone> phoneUseCaseProvider,
      Provider<app.analytics2.AuthAnalytics> authInstrumentationProvider,
      Provider<SiftTracker> siftSDKManagerProvider,
      Provider<app.tracking.AnalyticsManager> tagAnalyticsManagerProvider,
      Provider<FacebookLoginHelper> facebookConnectorProvider,
      Provider<UserAccountManager> signInUpConnectorProvider,
      Provider<MergeFlowController> mergeAccountConnectorProvider,
      Provider<UserMerger> linkAccountConnectorProvider,
      Provider<AuthAnalytics> authAnalyticsProvider,
      Provider<IdentityAnalyticsTracker> identityInstrumentationProvider,
      Provider<UserSession> userProvider, Provider<LegacyUserProvider> legacyUserProvider,
      Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      Provider<CheckoutAnalytics> checkoutStepInstrumentationProvider,
      Provider<CarInstrumentation> carInstrumentationProvider,
      Provider<CarDetailUseCase> carDetailUseCaseProvider,
      Provider<GAViewModelFactory> viewModelFactoryProvider,
      Provider<FusedLocationSource> fusedLocationManagerProvider,
      Provider<UserRepo> userRepoProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<RemoteStringResources> appStringsResourceManagerProvider) {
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
    this.facebookConnectorProvider = facebookConnectorProvider;
    this.signInUpConnectorProvider = signInUpConnectorProvider;
    this.mergeAccountConnectorProvider = mergeAccountConnectorProvider;
    this.linkAccountConnectorProvider = linkAccountConnectorProvider;
    this.authAnalyticsProvider = authAnalyticsProvider;
    this.identityInstrumentationProvider = identityInstrumentationProvider;
    this.userProvider = userProvider;
    this.legacyUserProvider = legacyUserProvider;
    this.checkoutInstrumentationProvider = checkoutInstrumentationProvider;
    this.checkoutStepInstrumentationProvider = checkoutStepInstrumentationProvider;
    this.carInstrumentationProvider = carInstrumentationProvider;
    this.carDetailUseCaseProvider = carDetailUseCaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.fusedLocationManagerProvider = fusedLocationManagerProvider;
    this.userRepoProvider = userRepoProvider;
    this.preferencesProvider = preferencesProvider;
    this.appStringsResourceManagerProvider = appStringsResourceManagerProvider;
  }

  /**
   * Static factory with the same parameters as the constructor; it adds no checks or caching and
   * returns a new injector on each call.
   */
  public static MembersInjector<CarDetailFragment> create(Provider<AppConfig> configsProvider,
      Provider<SocialAuthManager> firebaseAuthConnectorProvider,
      Provider<SessionManager> getaroundConnectorProvider, Provider<Clock> clockProvider,
      Provider<TagManagerTracker> tagManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider,
      Provider<SupportPhone> phoneUseCaseProvider,
      Provider<app.analytics2.AuthAnalytics> authInstrumentationProvider,
      Provider<SiftTracker> siftSDKManagerProvider,
      Provider<app.tracking.AnalyticsManager> tagAnalyticsManagerProvider,
      Provider<FacebookLoginHelper> facebookConnectorProvider,
      Provider<UserAccountManager> signInUpConnectorProvider,
      Provider<MergeFlowController> mergeAccountConnectorProvider,
      Provider<UserMerger> linkAccountConnectorProvider,
      Provider<AuthAnalytics> authAnalyticsProvider,
      Provider<IdentityAnalyticsTracker> identityInstrumentationProvider,
      Provider<UserSession> userProvider, Provider<LegacyUserProvider> legacyUserProvider,
      Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      Provider<CheckoutAnalytics> checkoutStepInstrumentationProvider,
      Provider<CarInstrumentation> carInstrumentationProvider,
      Provider<CarDetailUseCase> carDetailUseCaseProvider,
      Provider<GAViewModelFactory> viewModelFactoryProvider,
      Provider<FusedLocationSource> fusedLocationManagerProvider,
      Provider<UserRepo> userRepoProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<RemoteStringResources> appStringsResourceManagerProvider) {
    return new CarDetailFragment_MembersInjector(
        configsProvider, firebaseAuthConnectorProvider, getaroundConnectorProvider, clockProvider, tagManagerProvider, analyticsManagerProvider, launchDarklyManagerProvider, phoneUseCaseProvider, authInstrumentationProvider, siftSDKManagerProvider, tagAnalyticsManagerProvider, facebookConnectorProvider, signInUpConnectorProvider, mergeAccountConnectorProvider, linkAccountConnectorProvider, authAnalyticsProvider, identityInstrumentationProvider, userProvider, legacyUserProvider, checkoutInstrumentationProvider, checkoutStepInstrumentationProvider, carInstrumentationProvider, carDetailUseCaseProvider, viewModelFactoryProvider, fusedLocationManagerProvider, userRepoProvider, preferencesProvider, appStringsResourceManagerProvider);
  }

  /**
   * Calls each provider's get() exactly once per call; whether that returns a shared or a new
   * object is up to the provider. If a get() throws, the fields before it are already set and the
   * rest keep their old values.
   */
  @Override
  public void injectMembers(CarDetailFragment instance) {
    // AuthActivityMembersInjector's setters receive this CarDetailFragment, so the fragment must
    // be assignable to the instance type those setters declare.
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
    // The account setters come from AccountMembersInjector. userProvider and legacyUserProvider
    // are separate sources that feed separate fields.
    AccountMembersInjector.injectFacebookConnector(instance, facebookConnectorProvider.get());
    AccountMembersInjector.injectSignInUpConnector(instance, signInUpConnectorProvider.get());
    AccountMembersInjector.injectMergeAccountConnector(instance, mergeAccountConnectorProvider.get());
    AccountMembersInjector.injectLinkAccountConnector(instance, linkAccountConnectorProvider.get());
    AccountMembersInjector.injectAuthAnalytics(instance, authAnalyticsProvider.get());
    AccountMembersInjector.injectIdentityInstrumentation(instance, identityInstrumentationProvider.get());
    AccountMembersInjector.injectUserProvider(instance, userProvider.get());
    AccountMembersInjector.injectLegacyUserProvider(instance, legacyUserProvider.get());
    // From here on the setters belong to this class and write fields reached through the
    // CarDetailFragment reference.
    injectCheckoutInstrumentation(instance, checkoutInstrumentationProvider.get());
    injectCheckoutStepInstrumentation(instance, checkoutStepInstrumentationProvider.get());
    injectCarInstrumentation(instance, carInstrumentationProvider.get());
    injectCarDetailUseCase(instance, carDetailUseCaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectFusedLocationManager(instance, fusedLocationManagerProvider.get());
    injectUserRepo(instance, userRepoProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAppStringsResourceManager(instance, appStringsResourceManagerProvider.get());
  }

  /**
   * Each static setter below is a bare field assignment, with no null check, that replaces the
   * previous value. Because they are public and static, they can be called without an injector
   * instance.
   */
  public static void injectCheckoutInstrumentation(CarDetailFragment instance,
      RentalAnalyticsTracker checkoutInstrumentation) {
    instance.checkoutInstrumentation = checkoutInstrumentation;
  }

  public static void injectCheckoutStepInstrumentation(CarDetailFragment instance,
      CheckoutAnalytics checkoutStepInstrumentation) {
    // Stores the CheckoutAnalytics separately from the RentalAnalyticsTracker set by the previous
    // setter.
    instance.checkoutStepInstrumentation = checkoutStepInstrumentation;
  }

  public static void injectCarInstrumentation(CarDetailFragment instance,
      CarInstrumentation carInstrumentation) {
    // The fragment's field must accept a CarInstrumentation, a type from this same package.
    instance.carInstrumentation = carInstrumentation;
  }

  public static void injectCarDetailUseCase(CarDetailFragment instance,
      CarDetailUseCase carDetailUseCase) {
    // Stores the use case as given; nothing here creates or caches it.
    instance.carDetailUseCase = carDetailUseCase;
  }

  public static void injectViewModelFactory(CarDetailFragment instance,
      GAViewModelFactory viewModelFactory) {
    // Takes the same GAViewModelFactory type that CarRatingsBreakdownActivityMembersInjector sets
    // on its activity.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectFusedLocationManager(CarDetailFragment instance,
      FusedLocationSource fusedLocationManager) {
    instance.fusedLocationManager = fusedLocationManager;
  }

  public static void injectUserRepo(CarDetailFragment instance, UserRepo userRepo) {
    // Writes userRepo; the UserSession and LegacyUserProvider went through AccountMembersInjector
    // instead.
    instance.userRepo = userRepo;
  }

  public static void injectPreferences(CarDetailFragment instance, SharedPreferences preferences) {
    // Stores the SharedPreferences handle unchanged.
    instance.preferences = preferences;
  }

  public static void injectAppStringsResourceManager(CarDetailFragment instance,
      RemoteStringResources appStringsResourceManager) {
    // This is the last setter injectMembers calls, so RemoteStringResources is the final field
    // written.
    instance.appStringsResourceManager = appStringsResourceManager;
  }
}
