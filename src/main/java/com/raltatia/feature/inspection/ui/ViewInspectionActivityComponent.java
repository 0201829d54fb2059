/*
 * Declares the entry point that Hilt_ViewInspectionActivity.inject() casts its component to.
 */
package com.raltatia.feature.inspection.ui;

public interface ViewInspectionActivityComponent {
  void injectViewInspectionActivity(ViewInspectionActivity activity);
}
