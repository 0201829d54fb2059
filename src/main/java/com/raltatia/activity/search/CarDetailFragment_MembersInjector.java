package com.raltatia.activity.search;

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
import connector.ApiConnector;
import app.di2.FacebookLoginHelper;
import app.featureflags.LaunchDarklyManager;
import app.identity.analytics.IdentityAnalyticsTracker;
import instrumentation.AuthInstrumentation;
import app.analytics2.CheckoutAnalytics;
import provider.LegacyUserProvider;
import location.FusedLocationSource;
import support.phone.SupportPhone;
import app.repo2.UserRepo;
import app.network2.UserSession;
import sift.SiftTracker;
import strings.sync.RemoteStringResources;
import tracking.TagAnalyticsManager;
import app.tracking.TagManagerTracker;
import checkout.usecase.CarDetailUseCase;
import viewmodel.AppViewModelFactory;

import uz.a_2;

import vv.b_2;

/**
 * Fills every injectable field of CarDetailFragment. Fields shared with auth and account screens
 * go through AuthActivityMembersInjector and AccountMembersInjector, and the fragment's own fields
 * go through the static helpers below.
 */
public final class CarDetailFragment_MembersInjector implements b_2<CarDetailFragment> {
  /**
   * There is one source per injected field. Names follow the target field, not the type:
   * firebaseAuthConnectorProvider yields a SocialAuthManager, and getaroundConnectorProvider
   * yields an ApiConnector.
   */
  private final a_2<AppConfig> configsProvider;

  private final a_2<SocialAuthManager> firebaseAuthConnectorProvider;

  private final a_2<ApiConnector> getaroundConnectorProvider;

  private final a_2<Clock> clockProvider;

  private final a_2<TagManagerTracker> tagManagerProvider;

  private final a_2<AnalyticsManager> analyticsManagerProvider;

  private final a_2<LaunchDarklyManager> launchDarklyManagerProvider;

  private final a_2<SupportPhone> phoneUseCaseProvider;

  private final a_2<AuthInstrumentation> authInstrumentationProvider;

  private final a_2<SiftTracker> siftSDKManagerProvider;

  private final a_2<TagAnalyticsManager> tagAnalyticsManagerProvider;

  private final a_2<FacebookLoginHelper> facebookConnectorProvider;

  private final a_2<UserAccountManager> signInUpConnectorProvider;

  private final a_2<MergeFlowController> mergeAccountConnectorProvider;

  private final a_2<UserMerger> linkAccountConnectorProvider;

  private final a_2<AuthAnalytics> authAnalyticsProvider;

  private final a_2<IdentityAnalyticsTracker> identityInstrumentationProvider;

  private final a_2<UserSession> userProvider;

  private final a_2<LegacyUserProvider> legacyUserProvider;

  private final a_2<RentalAnalyticsTracker> checkoutInstrumentationProvider;

  private final a_2<CheckoutAnalytics> checkoutStepInstrumentationProvider;

  private final a_2<CarInstrumentation> carInstrumentationProvider;

  private final a_2<CarDetailUseCase> carDetailUseCaseProvider;

  private final a_2<AppViewModelFactory> viewModelFactoryProvider;

  private final a_2<FusedLocationSource> fusedLocationManagerProvider;

  private final a_2<UserRepo> userRepoProvider;

  private final a_2<SharedPreferences> preferencesProvider;

  private final a_2<RemoteStringResources> appStringsResourceManagerProvider;

  /**
   * All 28 element types differ, so a misordered argument fails to compile instead of wiring one
   * object into another's field. The order still has to match create().
   */
  public CarDetailFragment_MembersInjector(a_2<AppConfig> configsProvider,
      a_2<SocialAuthManager> firebaseAuthConnectorProvider,
      a_2<ApiConnector> getaroundConnectorProvider, a_2<Clock> clockProvider,
      a_2<TagManagerTracker> tagManagerProvider,
      a_2<AnalyticsManager> analyticsManagerProvider,
      a_2<LaunchDarklyManager> launchDarklyManagerProvider,
      a_2<SupportPhone> phoneUseCaseProvider,
      a_2<AuthInstrumentation> authInstrumentationProvider,
      a_2<SiftTracker> siftSDKManagerProvider,
      a_2<TagAnalyticsManager> tagAnalyticsManagerProvider,
      a_2<FacebookLoginHelper> facebookConnectorProvider,
      a_2<UserAccountManager> signInUpConnectorProvider,
      a_2<MergeFlowController> mergeAccountConnectorProvider,
      a_2<UserMerger> linkAccountConnectorProvider,
      a_2<AuthAnalytics> authAnalyticsProvider,
      a_2<IdentityAnalyticsTracker> identityInstrumentationProvider,
      a_2<UserSession> userProvider, a_2<LegacyUserProvider> legacyUserProvider,
      a_2<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      a_2<CheckoutAnalytics> checkoutStepInstrumentationProvider,
      a_2<CarInstrumentation> carInstrumentationProvider,
      a_2<CarDetailUseCase> carDetailUseCaseProvider,
      a_2<AppViewModelFactory> viewModelFactoryProvider,
      a_2<FusedLocationSource> fusedLocationManagerProvider,
      a_2<UserRepo> userRepoProvider, a_2<SharedPreferences> preferencesProvider,
      a_2<RemoteStringResources> appStringsResourceManagerProvider) {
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
   * This only forwards the 28 sources to the constructor in the same order. Nothing is fetched
   * until injectMembers() runs.
   */
  public static b_2<CarDetailFragment> create(a_2<AppConfig> configsProvider,
      a_2<SocialAuthManager> firebaseAuthConnectorProvider,
      a_2<ApiConnector> getaroundConnectorProvider, a_2<Clock> clockProvider,
      a_2<TagManagerTracker> tagManagerProvider,
      a_2<AnalyticsManager> analyticsManagerProvider,
      a_2<LaunchDarklyManager> launchDarklyManagerProvider,
      a_2<SupportPhone> phoneUseCaseProvider,
      a_2<AuthInstrumentation> authInstrumentationProvider,
      a_2<SiftTracker> siftSDKManagerProvider,
      a_2<TagAnalyticsManager> tagAnalyticsManagerProvider,
      a_2<FacebookLoginHelper> facebookConnectorProvider,
      a_2<UserAccountManager> signInUpConnectorProvider,
      a_2<MergeFlowController> mergeAccountConnectorProvider,
      a_2<UserMerger> linkAccountConnectorProvider,
      a_2<AuthAnalytics> authAnalyticsProvider,
      a_2<IdentityAnalyticsTracker> identityInstrumentationProvider,
      a_2<UserSession> userProvider, a_2<LegacyUserProvider> legacyUserProvider,
      a_2<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      a_2<CheckoutAnalytics> checkoutStepInstrumentationProvider,
      a_2<CarInstrumentation> carInstrumentationProvider,
      a_2<CarDetailUseCase> carDetailUseCaseProvider,
      a_2<AppViewModelFactory> viewModelFactoryProvider,
      a_2<FusedLocationSource> fusedLocationManagerProvider,
      a_2<UserRepo> userRepoProvider, a_2<SharedPreferences> preferencesProvider,
      a_2<RemoteStringResources> appStringsResourceManagerProvider) {
    return new CarDetailFragment_MembersInjector(
        configsProvider, firebaseAuthConnectorProvider, getaroundConnectorProvider, clockProvider, tagManagerProvider, analyticsManagerProvider, launchDarklyManagerProvider, phoneUseCaseProvider, authInstrumentationProvider, siftSDKManagerProvider, tagAnalyticsManagerProvider, facebookConnectorProvider, signInUpConnectorProvider, mergeAccountConnectorProvider, linkAccountConnectorProvider, authAnalyticsProvider, identityInstrumentationProvider, userProvider, legacyUserProvider, checkoutInstrumentationProvider, checkoutStepInstrumentationProvider, carInstrumentationProvider, carDetailUseCaseProvider, viewModelFactoryProvider, fusedLocationManagerProvider, userRepoProvider, preferencesProvider, appStringsResourceManagerProvider);
  }

  /**
   * Values are fetched here, at injection time, not when this injector is built. Whether two
   * injected fragments share an object depends on each source, not on this class.
   */
  @Override
  public void injectMembers(CarDetailFragment instance) {
    // The order is auth fields, then account fields, then this fragment's own fields. A get() that
    // throws leaves every later field unset while the earlier ones stay assigned.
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
    // The account setters are named set rather than inject. userProvider and legacyUserProvider
    // are separate sources that feed separate fields.
    AccountMembersInjector.setFacebookConnector(instance, facebookConnectorProvider.get());
    AccountMembersInjector.setSignInUpConnector(instance, signInUpConnectorProvider.get());
    AccountMembersInjector.setMergeAccountConnector(instance, mergeAccountConnectorProvider.get());
    AccountMembersInjector.setLinkAccountConnector(instance, linkAccountConnectorProvider.get());
    AccountMembersInjector.setAuthAnalytics(instance, authAnalyticsProvider.get());
    AccountMembersInjector.setIdentityInstrumentation(instance, identityInstrumentationProvider.get());
    AccountMembersInjector.setUserProvider(instance, userProvider.get());
    AccountMembersInjector.setLegacyUserProvider(instance, legacyUserProvider.get());
    // These fields belong to CarDetailFragment itself and are assigned through the static helpers
    // of this class.
    injectCheckoutInstrumentation(instance, checkoutInstrumentationProvider.get());
    injectCheckoutStepInstrumentation(instance, checkoutStepInstrumentationProvider.get());
    // CarInstrumentation comes from the graph like every other value here.
    // CarInstrumentation_Factory builds it from an AnalyticsManager.
    injectCarInstrumentation(instance, carInstrumentationProvider.get());
    injectCarDetailUseCase(instance, carDetailUseCaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectFusedLocationManager(instance, fusedLocationManagerProvider.get());
    injectUserRepo(instance, userRepoProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAppStringsResourceManager(instance, appStringsResourceManagerProvider.get());
  }

  /**
   * The static helpers write fields directly, so each target field must stay visible to this
   * package. Making one private breaks compilation here.
   */
  public static void injectCheckoutInstrumentation(CarDetailFragment instance,
      RentalAnalyticsTracker checkoutInstrumentation) {
    instance.checkoutInstrumentation = checkoutInstrumentation;
  }

  public static void injectCheckoutStepInstrumentation(CarDetailFragment instance,
      CheckoutAnalytics checkoutStepInstrumentation) {
    instance.checkoutStepInstrumentation = checkoutStepInstrumentation;
  }

  public static void injectCarInstrumentation(CarDetailFragment instance,
      CarInstrumentation carInstrumentation) {
    instance.carInstrumentation = carInstrumentation;
  }

  public static void injectCarDetailUseCase(CarDetailFragment instance,
      CarDetailUseCase carDetailUseCase) {
    instance.carDetailUseCase = carDetailUseCase;
  }

  public static void injectViewModelFactory(CarDetailFragment instance,
      AppViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectFusedLocationManager(CarDetailFragment instance,
      FusedLocationSource fusedLocationManager) {
    instance.fusedLocationManager = fusedLocationManager;
  }

  public static void injectUserRepo(CarDetailFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  /**
   * This class does not choose which preferences file is used. It assigns whatever
   * SharedPreferences the source returns.
   */
  public static void injectPreferences(CarDetailFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectAppStringsResourceManager(CarDetailFragment instance,
      RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }
}
