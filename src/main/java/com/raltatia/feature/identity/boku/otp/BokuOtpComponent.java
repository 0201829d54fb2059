/*
 * Declares the injection entry point that fills in a BokuOtpActivity's fields.
 */
package com.raltatia.feature.identity.boku.otp;

public interface BokuOtpComponent {
  void inject(BokuOtpActivity bokuOtpActivity);
}
