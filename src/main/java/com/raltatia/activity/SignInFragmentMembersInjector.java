/*
 * Static setters, one per dependency, that assign values straight into SignInFragment's
 * package-visible fields. Each writes a single field with no checks, so a null argument is stored
 * as is and the calls can run in any order. Field names do not always match the types they hold:
 * userProvider receives a UserSession, signInUpConnector a UserAccountManager, and the two account
 * connectors a MergeFlowController and a UserMerger.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import app.network2.UserSession;

import com.raltatia.core.analytics.AuthAnalytics;

import account2.MergeFlowController;
import account2.UserAccountManager;
import account2.UserMerger;

import app.di2.FacebookLoginHelper;

import app.identity.analytics.IdentityAnalyticsTracker;

import provider.LegacyUserProvider;

public final class SignInFragmentMembersInjector {
  public static void injectSignInUpConnector(SignInFragment instance,
      UserAccountManager signInUpConnector) {
    instance.signInUpConnector = signInUpConnector;
  }

  /**
   * The helper is stored under facebookPermissionsHelper, while the matching setter in
   * AccountMembersInjector names it facebookConnector.
   */
  public static void injectFacebookPermissionsHelper(SignInFragment instance,
      FacebookLoginHelper facebookPermissionsHelper) {
    instance.facebookPermissionsHelper = facebookPermissionsHelper;
  }

  public static void injectMergeAccountConnector(SignInFragment instance,
      MergeFlowController mergeAccountConnector) {
    instance.mergeAccountConnector = mergeAccountConnector;
  }

  public static void injectLinkAccountConnector(SignInFragment instance,
      UserMerger linkAccountConnector) {
    instance.linkAccountConnector = linkAccountConnector;
  }

  public static void injectUserProvider(SignInFragment instance, UserSession userProvider) {
    instance.userProvider = userProvider;
  }

  public static void injectLegacyUserProvider(SignInFragment instance,
      LegacyUserProvider legacyUserProvider) {
    instance.legacyUserProvider = legacyUserProvider;
  }

  public static void injectIdentityInstrumentation(SignInFragment instance,
      IdentityAnalyticsTracker identityInstrumentation) {
    instance.identityInstrumentation = identityInstrumentation;
  }

  public static void injectAuthAnalytics(SignInFragment instance, AuthAnalytics authAnalytics) {
    instance.authAnalytics = authAnalytics;
  }
}
