/*
 * Injection hook through which a component fills an UberOauthActivity's members.
 */
package com.raltatia.activity.search;

public interface UberOauthActivity_GeneratedInjector {
  void injectUberOauthActivity(UberOauthActivity uberOauthActivity);
}
