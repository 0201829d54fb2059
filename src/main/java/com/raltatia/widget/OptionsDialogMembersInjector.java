package com.raltatia.widget;

import strings.sync.RemoteStringResources;

import injection.MembersInjector;

public final class OptionsDialogMembersInjector implements MembersInjector<OptionsDialogFragment> {
  /**
   * Writes the field directly, so it must stay visible to this package.
   */
  public static void injectTracker(OptionsDialogFragment instance,
      RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }
}
