/*
 * Writes the given config object into the activity's configs field, unchecked.
 */
package com.raltatia.feature.insurance;

import api.keys.AppConfig;


public final class AxleWebViewActivity_MembersInjector {
  public static void injectConfigs(AxleWebViewActivity instance, AppConfig factory) {
    instance.configs = factory;
  }
}
