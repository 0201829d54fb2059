package com.raltatia.feature.owner.car.create;

import api.keys.AppConfig;

import app.featureflags.LaunchDarklyManager;

import vv.b_2;

/**
 * Writes configs and launchDarklyManager directly, so both fields must stay non-private in
 * CreateCarActivity.
 */
public final class CreateCarActivity_MembersInjector implements b_2<CreateCarActivity> {
  public static void injectFactory(CreateCarActivity instance, AppConfig factory) {
    instance.configs = factory;
  }

  public static void injectSettings(CreateCarActivity instance, LaunchDarklyManager settings) {
    instance.launchDarklyManager = settings;
  }
}
