/*
 * Exposes that class name as a Factory value. checkNotNullFromProvides rejects null, and get
 * simply calls viewModelKey.
 */
package com.raltatia.feature.owner.car.create;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class CreateCarViewModelKey implements Factory<String> {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(CreateCarViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
