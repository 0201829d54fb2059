/*
 * Injection entry point that the create-car base activity calls.
 */
package com.raltatia.feature.owner.car.create;

public interface CreateCarActivityComponent {
  void inject(CreateCarActivity activity);
}
