package com.raltatia.feature.rating.owner.ui.activity;

import app.di.GAViewModelFactory;
import app.di2.SessionManager;
import vv.b_2;

/**
 * Each static method writes one field of the activity directly. Those fields must stay non-private
 * for this package to reach them.
 */
public final class DaldaLinActivity_MembersInjector implements b_2<DaldaLinActivity> {
  public static void injectFeedbackService(DaldaLinActivity instance,
      SessionManager connector) {
    instance.connector = connector;
  }

  public static void injectSessionStore(DaldaLinActivity instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
