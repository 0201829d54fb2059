/*
 * Declares the injection entry point that fills the injected members of an AccountFragment.
 */
package com.raltatia.activity.account;

public interface AccountFragmentComponent {
  void inject(AccountFragment fragment);
}
