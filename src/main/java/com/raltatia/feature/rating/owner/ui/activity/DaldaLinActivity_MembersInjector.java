/*
 * Static setters each write one dependency straight into a DaldaLinActivity field, so those fields
 * must be visible from this package rather than private.
 */
package com.raltatia.feature.rating.owner.ui.activity;

import app.di.GAViewModelFactory;
import app.di2.SessionManager;

public final class DaldaLinActivity_MembersInjector {
  public static void injectConnector(DaldaLinActivity instance,
      SessionManager connector) {
    instance.connector = connector;
  }

  public static void injectViewModelFactory(DaldaLinActivity instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
