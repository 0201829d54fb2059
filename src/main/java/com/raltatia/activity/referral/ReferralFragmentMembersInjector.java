/*
 * Assigns a UserSession to ReferralFragment's userProvider field, which therefore cannot be
 * private.
 */
package com.raltatia.activity.referral;

import dagger.MembersInjector;

import app.network2.UserSession;

public final class ReferralFragmentMembersInjector {
  public static void injectUser(ReferralFragment instance, UserSession user) {
    instance.userProvider = user;
  }
}
