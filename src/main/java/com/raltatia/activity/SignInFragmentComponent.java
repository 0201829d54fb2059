/*
 * Injection entry point for SignInFragment, which HiltSignInBaseFragment invokes once when
 * attached.
 */
package com.raltatia.activity;

public interface SignInFragmentComponent {
  void injectSignInFragment(SignInFragment signInFragment);
}
