/*
 * Static setters assign dependencies directly to TripStatementActivity fields.
 * injectAppStringResourceManager stores a RemoteStringResources, and injectGaViewModelFactory
 * stores a GAViewModelFactory, so any field rename must be mirrored here.
 */
package com.raltatia.feature.receipt.detail;

import app.di.GAViewModelFactory;
import strings.sync.RemoteStringResources;

public final class TripStatementActivity_MembersInjector {
  public static void injectAppStringResourceManager(TripStatementActivity instance,
      RemoteStringResources stringResourceManager) {
    instance.appStringResourceManager = stringResourceManager;
  }

  public static void injectGaViewModelFactory(TripStatementActivity instance,
      GAViewModelFactory viewModelFactory) {
    instance.gaViewModelFactory = viewModelFactory;
  }
}
