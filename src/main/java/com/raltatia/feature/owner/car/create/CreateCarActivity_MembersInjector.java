/*
 * Two static setters write the config and the manager into the create-car activity's fields, each
 * unchecked and in either order.
 */
package com.raltatia.feature.owner.car.create;

import api.keys.AppConfig;

import app.featureflags.LaunchDarklyManager;


public final class CreateCarActivity_MembersInjector {
  public static void injectConfigs(CreateCarActivity instance, AppConfig factory) {
    instance.configs = factory;
  }

  public static void injectLaunchDarklyManager(CreateCarActivity instance, LaunchDarklyManager settings) {
    instance.launchDarklyManager = settings;
  }
}
