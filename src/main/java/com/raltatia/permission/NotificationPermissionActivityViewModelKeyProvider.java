package com.raltatia.permission;

import provider.Preconditions;
import provider.Provider;

public final class NotificationPermissionActivityViewModelKeyProvider implements Provider<String> {
  public static String provideViewModelKey() {
    // The key is a string literal, so this check always passes.
    return Preconditions.checkNotNull(NotificationPermissionActivityViewModelKey.getViewModelClassName());
  }
}
