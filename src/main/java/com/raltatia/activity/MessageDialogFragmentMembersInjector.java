/*
 * Static setters that assign a SessionManager to getaroundConnector and an AlertTracker to
 * dialogTracker on a MessageDialogFragment, writing the fields directly.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import app.di2.SessionManager;

import com.raltatia.core.analytics.AlertTracker;

public final class MessageDialogFragmentMembersInjector {
  public static void injectDependency(MessageDialogFragment instance,
      SessionManager dependency) {
    instance.getaroundConnector = dependency;
  }

  public static void injectAnalytics(MessageDialogFragment instance, AlertTracker analytics) {
    instance.dialogTracker = analytics;
  }
}
