/*
 * Fills the dependency fields of a CheckoutFragment from a set of javax.inject providers. The
 * injector is built through create or the constructor with 27 providers and keeps them in final
 * fields. On each injectMembers call it asks every provider for a value and hands that value to a
 * setter. The first eleven values go through AuthActivityMembersInjector and the next eight
 * through AccountMembersInjector; the last eight go through this class's own static inject
 * methods, which write straight into CheckoutFragment's fields. Because it holds providers rather
 * than values, each injection fetches whatever the providers supply at that moment.
 */
package com.raltatia.activity.search;

import android.content.SharedPreferences;

import com.raltatia.activity.account.AccountMembersInjector;
import com.raltatia.activity.AuthActivityMembersInjector;
import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.core.analytics.AuthAnalytics;
import com.raltatia.core.analytics.RentalAnalyticsTracker;
import com.raltatia.util.Clock;

import sift.SiftTracker;

import app.analytics2.CheckoutAnalytics;

import app.tracking.AnalyticsDialogFactory;
import app.tracking.TagManagerTracker;

import app.featureflags.LaunchDarklyManager;

import app.di2.FacebookLoginHelper;
import app.di2.MarketZoneCache;
import app.di2.SessionManager;

import login.social.SocialAuthManager;

import javax.inject.Provider;

import dagger.MembersInjector;

import account2.MergeFlowController;
import account2.UserAccountManager;
import account2.UserMerger;

import app.identity.analytics.IdentityAnalyticsTracker;
import app.di.GAViewModelFactory;
import app.network2.UserSession;
import app.quotes.TripQuotesProvider;
import provider.LegacyUserProvider;
import strings.sync.RemoteStringResources;
import api.keys.AppConfig;
import support.phone.SupportPhone;

public final class CheckoutFragment_MembersInjector implements MembersInjector<CheckoutFragment> {
  /**
   * Each field keeps one provider for one member of CheckoutFragment. The fields, the constructor,
   * create and injectMembers all list the providers in the same order, so adding a dependency
   * means changing all four places in step.
   */
  private final Provider<AppConfig> configsProvider;

  private final Provider<SocialAuthManager> firebaseAuthConnectorProvider;

  private final Provider<SessionManager> getaroundConnectorProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<TagManagerTracker> tagManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  private final Provider<SupportPhone> phoneUseCaseProvider;

  /**
   * This type is written with its full package name because the simple name AuthActivity already
   * refers to the imported com.raltatia.core.analytics.AuthAnalytics, which authAnalyticsProvider
   * uses. The two are different types.
   */
  private final Provider<app.analytics2.AuthAnalytics> authInstrumentationProvider;

  private final Provider<SiftTracker> siftSDKManagerProvider;

  /**
   * Fully qualified for the same reason: the simple name AnalyticsManager already means the
   * imported com.raltatia.core.analytics type held by analyticsManagerProvider.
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

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<CheckoutAnalytics> checkoutStepInstrumentationProvider;

  private final Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider;

  private final Provider<MarketZoneCache> bookingParamsStoreProvider;

  private final Provider<TripQuotesProvider> tripQuoteUseCaseProvider;

  private final Provider<GAViewModelFactory> viewModelFactoryProvider;

  private final Provider<RemoteStringResources> appStringsResourceManagerProvider;

  private final Provider<AnalyticsDialogFactory> dialogBuilderFactorProvider;

  /**
   * The constructor only stores the references and calls no provider, so building the injector
   * creates no dependency. Nothing checks for null, so a null provider fails only later, when
   * injectMembers calls get() on it.
   */
  public CheckoutFragment_MembersInjector(Provider<AppConfig> configsProvider,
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
      Provider<SharedPreferences> preferencesProvider,
      Provider<CheckoutAnalytics> checkoutStepInstrumentationProvider,
      Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      Provider<MarketZoneCache> bookingParamsStoreProvider,
      Provider<TripQuotesProvider> tripQuoteUseCaseProvider,
      Provider<GAViewModelFactory> viewModelFactoryProvider,
      Provider<RemoteStringResources> appStringsResourceManagerProvider,
      Provider<AnalyticsDialogFactory> dialogBuilderFactorProvider) {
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
    this.preferencesProvider = preferencesProvider;
    this.checkoutStepInstrumentationProvider = checkoutStepInstrumentationProvider;
    this.checkoutInstrumentationProvider = checkoutInstrumentationProvider;
    this.bookingParamsStoreProvider = bookingParamsStoreProvider;
    this.tripQuoteUseCaseProvider = tripQuoteUseCaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appStringsResourceManagerProvider = appStringsResourceManagerProvider;
    this.dialogBuilderFactorProvider = dialogBuilderFactorProvider;
  }

  /**
   * Static factory with the same parameters in the same order as the constructor. It returns the
   * injector typed as MembersInjector, so callers depend only on that interface.
   */
  public static MembersInjector<CheckoutFragment> create(
      Provider<AppConfig> configsProvider,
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
      Provider<SharedPreferences> preferencesProvider,
      Provider<CheckoutAnalytics> checkoutStepInstrumentationProvider,
      Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      Provider<MarketZoneCache> bookingParamsStoreProvider,
      Provider<TripQuotesProvider> tripQuoteUseCaseProvider,
      Provider<GAViewModelFactory> viewModelFactoryProvider,
      Provider<RemoteStringResources> appStringsResourceManagerProvider,
      Provider<AnalyticsDialogFactory> dialogBuilderFactorProvider) {
    return new CheckoutFragment_MembersInjector(configsProvider, firebaseAuthConnectorProvider, getaroundConnectorProvider, clockProvider, tagManagerProvider, analyticsManagerProvider, launchDarklyManagerProvider, phoneUseCaseProvider, authInstrumentationProvider, siftSDKManagerProvider, tagAnalyticsManagerProvider, facebookConnectorProvider, signInUpConnectorProvider, mergeAccountConnectorProvider, linkAccountConnectorProvider, authAnalyticsProvider, identityInstrumentationProvider, userProvider, legacyUserProvider, preferencesProvider, checkoutStepInstrumentationProvider, checkoutInstrumentationProvider, bookingParamsStoreProvider, tripQuoteUseCaseProvider, viewModelFactoryProvider, appStringsResourceManagerProvider, dialogBuilderFactorProvider);
  }

  /**
   * Calls get() once on each of the 27 providers per call, in a fixed order, and passes each
   * result on. No step is guarded: if a provider throws, the members set so far stay set and the
   * remaining ones stay untouched. The static inject methods below throw NullPointerException for
   * a null instance.
   */
  @Override
  public void injectMembers(CheckoutFragment instance) {
    // The first eleven members are set through AuthActivityMembersInjector's static helpers.
    // CheckoutFragment must therefore be a type those helpers accept, and this class never needs
    // to know how those fields are stored.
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
    // The next eight members go through AccountMembersInjector the same way. userProvider supplies
    // a UserSession to injectUserProvider, and legacyUserProvider supplies a LegacyUserProvider to
    // injectLegacyUserProvider.
    AccountMembersInjector.injectFacebookConnector(instance, facebookConnectorProvider.get());
    AccountMembersInjector.injectSignInUpConnector(instance, signInUpConnectorProvider.get());
    AccountMembersInjector.injectMergeAccountConnector(instance, mergeAccountConnectorProvider.get());
    AccountMembersInjector.injectLinkAccountConnector(instance, linkAccountConnectorProvider.get());
    AccountMembersInjector.injectAuthAnalytics(instance, authAnalyticsProvider.get());
    AccountMembersInjector.injectIdentityInstrumentation(instance, identityInstrumentationProvider.get());
    AccountMembersInjector.injectUserProvider(instance, userProvider.get());
    AccountMembersInjector.injectLegacyUserProvider(instance, legacyUserProvider.get());
    // The last eight are CheckoutFragment's own members and use this class's static methods, in
    // the same order as their fields.
    injectPreferences(instance, preferencesProvider.get());
    injectCheckoutStepInstrumentation(instance, checkoutStepInstrumentationProvider.get());
    injectCheckoutInstrumentation(instance, checkoutInstrumentationProvider.get());
    injectBookingParamsStore(instance, bookingParamsStoreProvider.get());
    injectTripQuoteUseCase(instance, tripQuoteUseCaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppStringsResourceManager(instance, appStringsResourceManagerProvider.get());
    injectDialogBuilderFactor(instance, dialogBuilderFactorProvider.get());
  }

  /**
   * Public and static so the member can be set without an injector instance, the same way
   * injectMembers uses the other two helper classes. The plain field write needs preferences to be
   * visible from this package, and the value is stored as given, null included.
   */
  public static void injectPreferences(CheckoutFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * Stores the CheckoutAnalytics value. This field and checkoutInstrumentation are separate
   * members, holding CheckoutAnalytics and RentalAnalyticsTracker respectively.
   */
  public static void injectCheckoutStepInstrumentation(CheckoutFragment instance,
      CheckoutAnalytics checkoutStepInstrumentation) {
    instance.checkoutStepInstrumentation = checkoutStepInstrumentation;
  }

  /**
   * Sets checkoutInstrumentation to the RentalAnalyticsTracker with no check. A later call
   * replaces whatever an earlier injection stored.
   */
  public static void injectCheckoutInstrumentation(CheckoutFragment instance,
      RentalAnalyticsTracker checkoutInstrumentation) {
    instance.checkoutInstrumentation = checkoutInstrumentation;
  }

  /**
   * Stores a MarketZoneCache in the field named bookingParamsStore. The field name and its type
   * differ, so search by type when tracing where it is used.
   */
  public static void injectBookingParamsStore(CheckoutFragment instance,
      MarketZoneCache bookingParamsStore) {
    instance.bookingParamsStore = bookingParamsStore;
  }

  /**
   * Assigns the TripQuotesProvider to tripQuoteUseCase. Like every setter here it only assigns and
   * creates nothing.
   */
  public static void injectTripQuoteUseCase(CheckoutFragment instance,
      TripQuotesProvider tripQuoteUseCase) {
    instance.tripQuoteUseCase = tripQuoteUseCase;
  }

  /**
   * Sets the GAViewModelFactory that the fragment keeps in viewModelFactory.
   */
  public static void injectViewModelFactory(CheckoutFragment instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Stores the RemoteStringResources in appStringsResourceManager, overwriting any earlier value.
   */
  public static void injectAppStringsResourceManager(CheckoutFragment instance,
      RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }

  /**
   * Writes the AnalyticsDialogFactory into dialogBuilderFactor. This is the last step of
   * injectMembers, so once it returns every member handled by this class has been set.
   */
  public static void injectDialogBuilderFactor(CheckoutFragment instance,
      AnalyticsDialogFactory dialogBuilderFactor) {
    instance.dialogBuilderFactor = dialogBuilderFactor;
  }
}
