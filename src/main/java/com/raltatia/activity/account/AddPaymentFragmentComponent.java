/*
 * Declares the injection entry point that fills the injected members of an AddPaymentFragment.
 */
package com.raltatia.activity.account;

public interface AddPaymentFragmentComponent {
  void inject(AddPaymentFragment fragment);
}
