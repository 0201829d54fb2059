package com.raltatia.feature.receipt.detail;

import app.di.GAViewModelFactory;
import strings.sync.RemoteStringResources;
import vv.b_2;

/**
 * Each method writes one non-private field: injectDateFormatter sets stringResourceManager and
 * injectStatementFormatter sets viewModelFactory.
 */
public final class TripStatementActivity_MembersInjector implements b_2<TripStatementActivity> {
  public static void injectDateFormatter(TripStatementActivity instance,
      RemoteStringResources stringResourceManager) {
    instance.stringResourceManager = stringResourceManager;
  }

  public static void injectStatementFormatter(TripStatementActivity instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
