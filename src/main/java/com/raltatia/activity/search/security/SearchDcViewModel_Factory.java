/*
 * Dagger factory for SearchDcViewModel that follows the same two-provider pattern. The providers
 * are kept unresolved until get() runs, then get() reads both and passes them to newInstance,
 * which calls the constructor. The static create() and newInstance() let wiring code build either
 * the factory or the view model without an instance.
 */
package com.raltatia.activity.search.security;

import provider.LegacyUserProvider;

import app.featureflags.LaunchDarklyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchDcViewModel_Factory implements Factory<SearchDcViewModel> {
  private final Provider<LegacyUserProvider> legacyUserProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  public SearchDcViewModel_Factory(Provider<LegacyUserProvider> legacyUserProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
    this.legacyUserProvider = legacyUserProvider;
    this.launchDarklyManagerProvider = launchDarklyManagerProvider;
  }

  @Override
  public SearchDcViewModel get() {
    // The provider values are read on every call, so a provider that throws stops this view model
    // from being built.
    return newInstance(legacyUserProvider.get(), launchDarklyManagerProvider.get());
  }

  public static SearchDcViewModel_Factory create(
      Provider<LegacyUserProvider> legacyUserProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
    return new SearchDcViewModel_Factory(legacyUserProvider, launchDarklyManagerProvider);
  }

  public static SearchDcViewModel newInstance(LegacyUserProvider legacyUserProvider,
      LaunchDarklyManager launchDarklyManager) {
    return new SearchDcViewModel(legacyUserProvider, launchDarklyManager);
  }
}
