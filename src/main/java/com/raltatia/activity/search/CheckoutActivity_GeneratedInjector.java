/*
 * Declares the injection entry point for a CheckoutActivity instance.
 */
package com.raltatia.activity.search;

public interface CheckoutActivity_GeneratedInjector {
  void injectCheckoutActivity(CheckoutActivity checkoutActivity);
}
