/*
 * Declares the entry point that Hilt_InspectionListActivity.inject() casts its component to.
 */
package com.raltatia.feature.inspection.list;

public interface InspectionListActivityComponent {
  void injectInspectionListActivity(InspectionListActivity activity);
}
