package com.raltatia.feature.inspection.interior;

import gw.e_2;

import gw.h_2;

public final class InteriorPhotoInspectionViewModelKeyProvider implements e_2<String> {
  public InteriorPhotoInspectionViewModelKeyProvider() {
  }

  /**
   * The key is derived from the class-name string by h_2.e. Instances hold no state.
   */
  public static String viewModelKey() {
    return h_2.e(InteriorPhotoInspectionViewModelName.viewModelClassName());
  }
}
