/*
 * Supplies the notification permission view model's class name, run through a null check.
 */
package com.raltatia.permission;

import dagger.internal.Preconditions;

public final class NotificationPermissionActivityViewModelKeyProvider {
  public static String provideViewModelKey() {
    return Preconditions.checkNotNull(NotificationPermissionActivityViewModelKey.getViewModelClassName());
  }
}
