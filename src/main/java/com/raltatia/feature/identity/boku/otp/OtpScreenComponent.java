/*
 * Declares the injection entry point that fills in a BokuOtpPhoneNumberFragment's fields.
 */
package com.raltatia.feature.identity.boku.otp;

public interface OtpScreenComponent {
  void inject(BokuOtpPhoneNumberFragment bokuOtpActivationFragment);
}
