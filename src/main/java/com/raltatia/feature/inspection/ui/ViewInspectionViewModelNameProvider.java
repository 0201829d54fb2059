package com.raltatia.feature.inspection.ui;

import gw.e_2;
import gw.h_2;

public final class ViewInspectionViewModelNameProvider implements e_2<String> {
  public static String resolveViewModelClassName() {
    // The value comes only from ViewInspectionViewModelClassName, so both change together.
    return h_2.e(ViewInspectionViewModelClassName.viewModelClassName());
  }
}
