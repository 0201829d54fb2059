/*
 * Declares the injection entry point for a CheckoutFragment instance.
 */
package com.raltatia.activity.search;

public interface CheckoutFragment_GeneratedInjector {
  void injectCheckoutFragment(CheckoutFragment checkoutFragment);
}
