package com.raltatia.feature.owner.car.create.vendor.tesla.ui;

import gw.e_2;

import gw.h_2;

public final class TeslaAuthWebViewViewModelKey implements e_2<String> {
  /**
   * The key is computed from the class-name string, so changing that string changes the key.
   */
  public static String viewModelKey() {
    return h_2.e(TeslaAuthWebViewViewModelClassName.viewModelClassName());
  }
}
