package com.raltatia.feature.insurance;

import api.keys.AppConfig;

import vv.b_2;

/**
 * Only configs is set here; the field must be visible from this package.
 */
public final class AxleWebViewActivity_MembersInjector implements b_2<AxleWebViewActivity> {
  public static void injectFactory(AxleWebViewActivity instance, AppConfig factory) {
    instance.configs = factory;
  }
}
