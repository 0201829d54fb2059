package com.raltatia.feature.inspection.key_return;

import gw.e_2;

import gw.h_2;

public final class KeyReturnViewModelKeyProvider implements e_2<String> {
  public KeyReturnViewModelKeyProvider() {
  }

  /**
   * The key is derived from the class-name string by h_2.e. Instances hold no state.
   */
  public static String viewModelKey() {
    return h_2.e(KeyReturnViewModelName.viewModelClassName());
  }
}
