/*
 * Injection entry point that the auth activity's base class calls.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui;

public interface TeslaAuthActivityComponent {
  void inject(TeslaAuthActivity activity);
}
