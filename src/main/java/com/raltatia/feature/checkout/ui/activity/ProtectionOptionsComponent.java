/*
 * Declares the injection entry point that fills in a ProtectionOptionsActivity's fields.
 */
package com.raltatia.feature.checkout.ui.activity;

public interface ProtectionOptionsComponent {
  void inject(ProtectionOptionsActivity protectionOptionsActivity);
}
