/*
 * Dagger factory that builds a CarDetailsDcSecurityViewModel from two dependencies, a
 * LegacyUserProvider and the manager from app.featureflags. create() only stores the two providers
 * and resolves nothing. Each get() asks both providers for a value and passes the values to
 * newInstance. Callers that already hold the values can call the static newInstance directly.
 */
package com.raltatia.activity.search.security;

import provider.LegacyUserProvider;

import app.featureflags.LaunchDarklyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarDetailsDcSecurityViewModel_Factory implements Factory<CarDetailsDcSecurityViewModel> {
  private final Provider<LegacyUserProvider> legacyUserProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  public CarDetailsDcSecurityViewModel_Factory(Provider<LegacyUserProvider> legacyUserProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
    this.legacyUserProvider = legacyUserProvider;
    this.launchDarklyManagerProvider = launchDarklyManagerProvider;
  }

  @Override
  public CarDetailsDcSecurityViewModel get() {
    // Every call builds a new view model. Whether the two arguments are shared between calls
    // depends on how their providers are scoped.
    return newInstance(legacyUserProvider.get(), launchDarklyManagerProvider.get());
  }

  public static CarDetailsDcSecurityViewModel_Factory create(
      Provider<LegacyUserProvider> legacyUserProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
    return new CarDetailsDcSecurityViewModel_Factory(legacyUserProvider, launchDarklyManagerProvider);
  }

  public static CarDetailsDcSecurityViewModel newInstance(LegacyUserProvider legacyUserProvider,
      LaunchDarklyManager launchDarklyManager) {
    return new CarDetailsDcSecurityViewModel(legacyUserProvider, launchDarklyManager);
  }
}
