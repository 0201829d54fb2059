/*
 * Fills the three injected fields of CarMapFragment from Dagger providers. injectMembers takes one
 * value from each provider per call, in the order configs, location client manager, clock. Each
 * value goes to a static setter that writes the field directly, and these setters can also be
 * called on their own.
 */
package com.raltatia.activity.search;

import javax.inject.Provider;

import api.keys.AppConfig;

import app.di2.LocationClientManager;

import com.raltatia.util.Clock;

import dagger.MembersInjector;

public final class CarMapFragment_MembersInjector implements MembersInjector<CarMapFragment> {
  /**
   * There is one provider per injected field. get() is called again on every injectMembers call,
   * so whether instances are shared depends on each provider's scope.
   */
  private final Provider<AppConfig> configsProvider;

  private final Provider<LocationClientManager> googleApiClientConnectorProvider;

  private final Provider<Clock> clockProvider;

  public CarMapFragment_MembersInjector(Provider<AppConfig> configsProvider,
      Provider<LocationClientManager> googleApiClientConnectorProvider,
      Provider<Clock> clockProvider) {
    this.configsProvider = configsProvider;
    this.googleApiClientConnectorProvider = googleApiClientConnectorProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * A static factory that does the same as the constructor.
   */
  public static MembersInjector<CarMapFragment> create(Provider<AppConfig> configsProvider,
      Provider<LocationClientManager> googleApiClientConnectorProvider,
      Provider<Clock> clockProvider) {
    return new CarMapFragment_MembersInjector(configsProvider, googleApiClientConnectorProvider, clockProvider);
  }

  @Override
  public void injectMembers(CarMapFragment instance) {
    injectConfigs(instance, configsProvider.get());
    injectGoogleApiClientConnector(instance, googleApiClientConnectorProvider.get());
    injectClock(instance, clockProvider.get());
  }

  public static void injectConfigs(CarMapFragment instance, AppConfig configs) {
    instance.configs = configs;
  }

  public static void injectGoogleApiClientConnector(CarMapFragment instance,
      LocationClientManager googleApiClientConnector) {
    instance.googleApiClientConnector = googleApiClientConnector;
  }

  public static void injectClock(CarMapFragment instance, Clock clock) {
    instance.clock = clock;
  }
}
