/*
 * Declares the call through which HiltInteriorInspectionActivity.inject() hands its activity over
 * for injection.
 */
package com.raltatia.feature.inspection.interior;

public interface InteriorPhotoInspectionComponent {
  void injectActivity(InteriorPhotoInspectionActivity activity);
}
