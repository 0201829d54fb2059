/*
 * Injection entry point that fills the dependencies of an AccountActivity instance.
 */
package com.raltatia.activity.account;

public interface AccountActivityComponent {
  void injectAccountActivity(AccountActivity accountActivity);
}
