package com.raltatia.feature.owner.car.create;

import gw.e_2;

import gw.h_2;

public final class CreateCarViewModelKey implements e_2<String> {
  /**
   * The key is built from the class-name string; a change there changes this value.
   */
  public static String viewModelKey() {
    return h_2.e(CreateCarViewModelClassName.viewModelClassName());
  }
}
