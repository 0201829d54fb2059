/*
 * Declares the single injection entry point that fills an ActionDialog's dependencies.
 */
package com.raltatia.activity;

public interface ActivityInjector {
  void injectActivity(ActionDialog actionDialog);
}
