package com.raltatia.activity.rating.breakdown;

import viewmodel.AppViewModelFactory;

import vv.b_2;

public final class CarRatingsBreakdownActivityMembersInjector implements b_2<CarRatingsBreakdownActivity> {
  /**
   * This assigns the field directly, so viewModelFactory on CarRatingsBreakdownActivity must stay
   * visible to this package.
   */
  public static void injectViewModelFactory(CarRatingsBreakdownActivity instance,
      AppViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
