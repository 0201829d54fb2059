/*
 * Declares the injection entry point that fills the injected members of an UberFragment.
 */
package com.raltatia.activity.account;

public interface UberFragmentComponent {
  void inject(UberFragment fragment);
}
