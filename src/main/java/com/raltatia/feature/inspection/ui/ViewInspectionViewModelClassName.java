/*
 * Supplies the fully qualified class name of ViewInspectionViewModel as a fixed string.
 */
package com.raltatia.feature.inspection.ui;

public final class ViewInspectionViewModelClassName {
  public static String viewModelClassName() {
    return "com.raltatia.feature.inspection.ui.ViewInspectionViewModel";
  }
}
