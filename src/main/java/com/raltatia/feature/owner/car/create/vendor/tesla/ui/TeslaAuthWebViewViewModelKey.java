/*
 * Exposes that class name as a Factory value. checkNotNullFromProvides throws on null, and get
 * just returns viewModelKey().
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class TeslaAuthWebViewViewModelKey implements Factory<String> {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(TeslaAuthWebViewViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
