/*
 * Declares the injection entry point that fills in a BokuOtpPasscodeFragment's fields.
 */
package com.raltatia.feature.identity.boku.otp;

public interface OtpFragmentComponent {
  void inject(BokuOtpPasscodeFragment bokuOtpPinFragment);
}
