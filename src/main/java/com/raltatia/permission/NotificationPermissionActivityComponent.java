package com.raltatia.permission;

/**
 * Injects the dependencies of a {@link NotificationPermissionActivity}.
 */
public interface NotificationPermissionActivityComponent {
  /**
   * Called at most once per activity, from HiltNotificationPermissionActivity.inject.
   */
  void injectNotificationPermissionActivity(NotificationPermissionActivity activity);
}
