/*
 * Static setters that copy an app config, a trip analytics tracker and a view model factory into
 * matching fields of an auth letter activity, one field per call.
 */
package com.raltatia.trip.receipt.authletter;

import app.analytics2.TripAnalyticsTracker;

import api.keys.AppConfig;

import app.di.GAViewModelFactory;

public final class AuthLetterActivityMembersInjector {
  public static void injectConfigs(AuthLetterActivity instance, AppConfig configs) {
    instance.configs = configs;
  }

  public static void injectTripInstrumentation(AuthLetterActivity instance,
      TripAnalyticsTracker tripInstrumentation) {
    instance.tripInstrumentation = tripInstrumentation;
  }

  public static void injectViewModelFactory(AuthLetterActivity instance, GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
