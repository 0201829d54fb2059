package com.raltatia.activity.referral;

import app.network2.UserSession;

import vv.b_2;

public final class ReferralFragmentMembersInjector implements b_2<ReferralFragment> {
  /**
   * This writes userProvider directly, so that field on ReferralFragment must stay visible to this
   * package.
   */
  public static void injectUser(ReferralFragment instance, UserSession user) {
    instance.userProvider = user;
  }
}
