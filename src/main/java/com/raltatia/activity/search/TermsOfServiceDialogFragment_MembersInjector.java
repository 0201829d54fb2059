package com.raltatia.activity.search;

import api.keys.AppConfig;

import uz.a_2;

import vv.b_2;

/**
 * Injects only the configs field of TermsOfServiceDialogFragment.
 */
public final class TermsOfServiceDialogFragment_MembersInjector implements b_2<TermsOfServiceDialogFragment> {
  private final a_2<AppConfig> configsProvider;

  public TermsOfServiceDialogFragment_MembersInjector(a_2<AppConfig> configsProvider) {
    this.configsProvider = configsProvider;
  }

  public static b_2<TermsOfServiceDialogFragment> create(
      a_2<AppConfig> configsProvider) {
    return new TermsOfServiceDialogFragment_MembersInjector(configsProvider);
  }

  @Override
  public void injectMembers(TermsOfServiceDialogFragment instance) {
    injectConfigs(instance, configsProvider.get());
  }

  /**
   * Static so the field can be set directly without creating this injector.
   */
  public static void injectConfigs(TermsOfServiceDialogFragment instance, AppConfig configs) {
    instance.configs = configs;
  }
}
