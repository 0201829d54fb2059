/*
 * Declares the injection entry point that fills an UberRiderActivity's dependencies.
 */
package com.raltatia.ui.uber.rider;

public interface UberRiderActivityComponent {
  void inject(UberRiderActivity activity);
}
