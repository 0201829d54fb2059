package com.raltatia.permission;

/**
 * Holds the binary name of the view model, used as its key.
 */
public final class NotificationPermissionActivityViewModelKey {
  /**
   * Renaming or moving the view model requires updating this string to match.
   */
  public static String getViewModelClassName() {
    return "com.raltatia.permission.NotificationPermissionActivityViewModel";
  }
}
