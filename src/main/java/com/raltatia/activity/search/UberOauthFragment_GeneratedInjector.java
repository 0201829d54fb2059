/*
 * Injection hook through which a component fills an UberOauthFragment's members.
 */
package com.raltatia.activity.search;

public interface UberOauthFragment_GeneratedInjector {
  void injectUberOauthFragment(UberOauthFragment uberOauthFragment);
}
