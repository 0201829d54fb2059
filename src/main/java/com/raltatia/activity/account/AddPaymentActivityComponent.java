/*
 * Declares the injection entry point that fills the injected members of an AddPaymentActivity.
 */
package com.raltatia.activity.account;

public interface AddPaymentActivityComponent {
  void inject(AddPaymentActivity activity);
}
