/*
 * Declares the injection entry point that fills the injected members of an UberActivity.
 */
package com.raltatia.activity.account;

public interface UberActivityComponent {
  void inject(UberActivity activity);
}
