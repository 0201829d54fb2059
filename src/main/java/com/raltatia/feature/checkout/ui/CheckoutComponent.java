/*
 * Declares the injection entry point that fills in a CheckoutActivity's fields.
 */
package com.raltatia.feature.checkout.ui;

public interface CheckoutComponent {
  void inject(CheckoutActivity checkoutActivity);
}
