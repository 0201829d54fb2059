/*
 * Static setters for AbstractLoginSignupFragment, each assigning one injected dependency straight
 * into a package-visible field with no checks, so order does not matter and null is stored
 * unchanged. The set of dependencies matches SignInFragmentMembersInjector, except that the
 * Facebook helper goes into facebookConnector. As there, names and types diverge: userProvider
 * holds a UserSession and linkAccountConnector a UserMerger.
 */
package com.raltatia.activity.account;

import dagger.MembersInjector;

import com.raltatia.core.analytics.AuthAnalytics;

import app.di2.FacebookLoginHelper;

import app.network2.UserSession;

import app.identity.analytics.IdentityAnalyticsTracker;

import provider.LegacyUserProvider;

import account2.UserMerger;
import account2.MergeFlowController;
import account2.UserAccountManager;

public final class AccountMembersInjector {
  public static void injectSignInUpConnector(AbstractLoginSignupFragment instance,
      UserAccountManager signInUpConnector) {
    instance.signInUpConnector = signInUpConnector;
  }

  /**
   * This is the same FacebookLoginHelper type that SignInFragment stores as
   * facebookPermissionsHelper.
   */
  public static void injectFacebookConnector(AbstractLoginSignupFragment instance,
      FacebookLoginHelper facebookConnector) {
    instance.facebookConnector = facebookConnector;
  }

  public static void injectMergeAccountConnector(AbstractLoginSignupFragment instance,
      MergeFlowController mergeAccountConnector) {
    instance.mergeAccountConnector = mergeAccountConnector;
  }

  public static void injectLinkAccountConnector(AbstractLoginSignupFragment instance,
      UserMerger linkAccountConnector) {
    instance.linkAccountConnector = linkAccountConnector;
  }

  /**
   * Despite the parameter and field name, the value passed in is a UserSession.
   */
  public static void injectUserProvider(AbstractLoginSignupFragment instance,
      UserSession userProvider) {
    instance.userProvider = userProvider;
  }

  public static void injectLegacyUserProvider(AbstractLoginSignupFragment instance,
      LegacyUserProvider legacyUserProvider) {
    instance.legacyUserProvider = legacyUserProvider;
  }

  public static void injectIdentityInstrumentation(AbstractLoginSignupFragment instance,
      IdentityAnalyticsTracker identityInstrumentation) {
    instance.identityInstrumentation = identityInstrumentation;
  }

  public static void injectAuthAnalytics(AbstractLoginSignupFragment instance,
      AuthAnalytics authAnalytics) {
    instance.authAnalytics = authAnalytics;
  }
}
