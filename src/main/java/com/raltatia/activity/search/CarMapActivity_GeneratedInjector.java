/*
 * One-method contract that takes a CarMapActivity for injection.
 */
package com.raltatia.activity.search;

public interface CarMapActivity_GeneratedInjector {
  void injectCarMapActivity(CarMapActivity carMapActivity);
}
