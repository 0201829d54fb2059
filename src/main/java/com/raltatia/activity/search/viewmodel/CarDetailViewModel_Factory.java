/*
 * Dagger factory that assembles a CarDetailViewModel from nine dependencies, covering use cases, a
 * clock, an analytics tracker, a session manager, a user repository and a SavedStateHandle. The
 * constructor and create() only store the nine providers. Each get() resolves every provider once,
 * in constructor order, and passes the results to the static newInstance. Several field names do
 * not match their types, so the types shown in the declarations, not the names, tell which
 * dependency each field supplies.
 */
package com.raltatia.activity.search.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.raltatia.core.analytics.RentalAnalyticsTracker;
import com.raltatia.util.Clock;

import app.repo2.UserRepo;

import checkout.usecase.CarDetailUseCase;
import checkout.usecase.TripQuoteUseCase;

import app.domain.TripStatementUseCase;

import app.featureflags.LaunchDarklyManager;

import app.di2.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarDetailViewModel_Factory implements Factory<CarDetailViewModel> {
  private final Provider<CarDetailUseCase> carDetailUseCaseProvider;

  private final Provider<TripQuoteUseCase> tripQuoteUseCaseProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Despite its name, this field holds the TripStatementUseCase provider, which is passed as the
   * fifth constructor argument.
   */
  private final Provider<TripStatementUseCase> getAdjustedTotalForTripUseCaseProvider;

  /**
   * Holds the RentalAnalyticsTracker provider, whose value is passed as the sixth argument.
   */
  private final Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider;

  /**
   * Holds the SessionManager provider, whose value is passed as the seventh argument, even though
   * the field name suggests otherwise.
   */
  private final Provider<SessionManager> getaroundConnectorProvider;

  private final Provider<UserRepo> userRepoProvider;

  /**
   * Hilt supplies a SavedStateHandle in the ViewModel component, so each get() receives the handle
   * belonging to the view model being created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CarDetailViewModel_Factory(Provider<CarDetailUseCase> carDetailUseCaseProvider,
      Provider<TripQuoteUseCase> tripQuoteUseCaseProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider, Provider<Clock> clockProvider,
      Provider<TripStatementUseCase> getAdjustedTotalForTripUseCaseProvider,
      Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      Provider<SessionManager> getaroundConnectorProvider, Provider<UserRepo> userRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.carDetailUseCaseProvider = carDetailUseCaseProvider;
    this.tripQuoteUseCaseProvider = tripQuoteUseCaseProvider;
    this.launchDarklyManagerProvider = launchDarklyManagerProvider;
    this.clockProvider = clockProvider;
    this.getAdjustedTotalForTripUseCaseProvider = getAdjustedTotalForTripUseCaseProvider;
    this.checkoutInstrumentationProvider = checkoutInstrumentationProvider;
    this.getaroundConnectorProvider = getaroundConnectorProvider;
    this.userRepoProvider = userRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CarDetailViewModel get() {
    // All nine providers are resolved on every call, with none cached, so each call yields a
    // separate view model. If any provider throws, nothing is built.
    return newInstance(carDetailUseCaseProvider.get(), tripQuoteUseCaseProvider.get(), launchDarklyManagerProvider.get(), clockProvider.get(), getAdjustedTotalForTripUseCaseProvider.get(), checkoutInstrumentationProvider.get(), getaroundConnectorProvider.get(), userRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static CarDetailViewModel_Factory create(
      Provider<CarDetailUseCase> carDetailUseCaseProvider,
      Provider<TripQuoteUseCase> tripQuoteUseCaseProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider, Provider<Clock> clockProvider,
      Provider<TripStatementUseCase> getAdjustedTotalForTripUseCaseProvider,
      Provider<RentalAnalyticsTracker> checkoutInstrumentationProvider,
      Provider<SessionManager> getaroundConnectorProvider, Provider<UserRepo> userRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CarDetailViewModel_Factory(carDetailUseCaseProvider, tripQuoteUseCaseProvider, launchDarklyManagerProvider, clockProvider, getAdjustedTotalForTripUseCaseProvider, checkoutInstrumentationProvider, getaroundConnectorProvider, userRepoProvider, savedStateHandleProvider);
  }

  /**
   * This is also the direct route for code that already holds the nine resolved dependencies. Its
   * parameter order is the one get() follows.
   */
  public static CarDetailViewModel newInstance(CarDetailUseCase carDetailUseCase,
      TripQuoteUseCase tripQuoteUseCase, LaunchDarklyManager launchDarklyManager, Clock clock,
      TripStatementUseCase getAdjustedTotalForTripUseCase,
      RentalAnalyticsTracker checkoutInstrumentation, SessionManager getaroundConnector,
      UserRepo userRepo, SavedStateHandle savedStateHandle) {
    return new CarDetailViewModel(carDetailUseCase, tripQuoteUseCase, launchDarklyManager, clock, getAdjustedTotalForTripUseCase, checkoutInstrumentation, getaroundConnector, userRepo, savedStateHandle);
  }
}
