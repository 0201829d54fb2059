/*
 * Declares the one method that ReferralFragmentBase.inject calls on its component, passing the
 * fragment.
 */
package com.raltatia.activity.referral;

public interface ReferralFragmentGeneratedInjector {
  void injectReferralFragment(ReferralFragment referralFragment);
}
