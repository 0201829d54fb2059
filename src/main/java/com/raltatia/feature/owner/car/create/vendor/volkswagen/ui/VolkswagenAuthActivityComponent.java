/*
 * Injection entry point that the auth activity's base class calls.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui;

public interface VolkswagenAuthActivityComponent {
  void inject(VolkswagenAuthActivity activity);
}
