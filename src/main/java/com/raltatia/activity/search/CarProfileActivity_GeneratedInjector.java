/*
 * Declares the injection entry point for a CarProfileActivity instance.
 */
package com.raltatia.activity.search;

public interface CarProfileActivity_GeneratedInjector {
  void injectCarProfileActivity(CarProfileActivity carProfileActivity);
}
