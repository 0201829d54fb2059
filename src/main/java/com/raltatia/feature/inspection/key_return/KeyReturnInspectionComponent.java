/*
 * Declares the call HiltKeyReturnInspectionActivity.inject() uses to hand over its activity.
 */
package com.raltatia.feature.inspection.key_return;

public interface KeyReturnInspectionComponent {
  void injectActivity(KeyReturnInspectionActivity activity);
}
