/*
 * Declares the injection entry point that fills in a HomeAddressActivity's fields.
 */
package com.raltatia.feature.checkout.ui.current;

public interface HomeAddressComponent {
  void inject(HomeAddressActivity homeAddressActivity);
}
