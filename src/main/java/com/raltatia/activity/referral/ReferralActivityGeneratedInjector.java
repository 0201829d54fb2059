/*
 * Declares the one method that ReferralActivityBase.inject calls on its component, passing the
 * activity.
 */
package com.raltatia.activity.referral;

public interface ReferralActivityGeneratedInjector {
  void injectReferralActivity(ReferralActivity referralActivity);
}
