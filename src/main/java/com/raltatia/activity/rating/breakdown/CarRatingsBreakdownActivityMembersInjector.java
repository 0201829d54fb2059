/*
 * Sets viewModelFactory on a CarRatingsBreakdownActivity by assigning the field directly, so that
 * field cannot be private.
 */
package com.raltatia.activity.rating.breakdown;

import dagger.MembersInjector;

import app.di.GAViewModelFactory;

public final class CarRatingsBreakdownActivityMembersInjector {
  public static void injectViewModelFactory(CarRatingsBreakdownActivity instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
