package com.raltatia.service;

/**
 * Injects the dependencies of a {@link GetaroundInspectionForegroundService}.
 */
public interface InspectionForegroundServiceComponent {
  /**
   * Called at most once per service, from HiltInspectionForegroundService.inject.
   */
  void injectInspectionForegroundService(GetaroundInspectionForegroundService service);
}
