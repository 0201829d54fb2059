/*
 * Dagger factory for SearchMapToggleViewModel. It holds a LegacyUserProvider provider and a
 * provider for the app.featureflags manager. When get() is called it resolves both and builds a
 * new view model through the static newInstance. create() wraps providers that are supplied from
 * outside, so the constructor is the only place they are stored.
 */
package com.raltatia.activity.search.security;

import provider.LegacyUserProvider;

import app.featureflags.LaunchDarklyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchMapToggleViewModel_Factory implements Factory<SearchMapToggleViewModel> {
  private final Provider<LegacyUserProvider> legacyUserProvider;

  private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

  public SearchMapToggleViewModel_Factory(Provider<LegacyUserProvider> legacyUserProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
    this.legacyUserProvider = legacyUserProvider;
    this.launchDarklyManagerProvider = launchDarklyManagerProvider;
  }

  @Override
  public SearchMapToggleViewModel get() {
    // Arguments are passed in the constructor's order: the user provider first, the
    // app.featureflags manager second.
    return newInstance(legacyUserProvider.get(), launchDarklyManagerProvider.get());
  }

  public static SearchMapToggleViewModel_Factory create(
      Provider<LegacyUserProvider> legacyUserProvider,
      Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
    return new SearchMapToggleViewModel_Factory(legacyUserProvider, launchDarklyManagerProvider);
  }

  public static SearchMapToggleViewModel newInstance(LegacyUserProvider legacyUserProvider,
      LaunchDarklyManager launchDarklyManager) {
    return new SearchMapToggleViewModel(legacyUserProvider, launchDarklyManager);
  }
}
