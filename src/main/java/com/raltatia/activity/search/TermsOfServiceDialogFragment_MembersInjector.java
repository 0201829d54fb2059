/*
 * MembersInjector that sets a TermsOfServiceDialogFragment's configs field. injectMembers takes a
 * value from the AppConfig provider on each call and passes it to the static injectConfigs, which
 * can also be called directly with a ready AppConfig.
 */
package com.raltatia.activity.search;

import dagger.MembersInjector;
import javax.inject.Provider;

import api.keys.AppConfig;

public final class TermsOfServiceDialogFragment_MembersInjector implements MembersInjector<TermsOfServiceDialogFragment> {
  private final Provider<AppConfig> configsProvider;

  public TermsOfServiceDialogFragment_MembersInjector(Provider<AppConfig> configsProvider) {
    this.configsProvider = configsProvider;
  }

  public static MembersInjector<TermsOfServiceDialogFragment> create(
      Provider<AppConfig> configsProvider) {
    return new TermsOfServiceDialogFragment_MembersInjector(configsProvider);
  }

  @Override
  public void injectMembers(TermsOfServiceDialogFragment instance) {
    injectConfigs(instance, configsProvider.get());
  }

  public static void injectConfigs(TermsOfServiceDialogFragment instance, AppConfig configs) {
    // Assigns the field directly, so configs must be visible within this package.
    instance.configs = configs;
  }
}
