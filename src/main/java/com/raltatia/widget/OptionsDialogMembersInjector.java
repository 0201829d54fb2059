/*
 * Sets the remote string resources field of an OptionsDialogFragment, replacing any earlier value.
 */
package com.raltatia.widget;

import strings.sync.RemoteStringResources;

public final class OptionsDialogMembersInjector {
  public static void injectAppStringsResourceManager(OptionsDialogFragment instance,
      RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }
}
