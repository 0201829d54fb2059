/*
 * Static helpers, each assigning one dependency to a PhotoPickerDialog field. The AppConfig
 * instance becomes permissionChecker and the MediaConnector becomes fileResolver. The class holds
 * no state of its own.
 */
package com.raltatia.activity.account;

import dagger.MembersInjector;

import com.raltatia.feature.inspection.MediaConnector;

import api.keys.AppConfig;

public final class PhotoPickerDialog_MembersInjector {
  public static void injectPermissionChecker(PhotoPickerDialog instance,
      AppConfig permissionChecker) {
    instance.permissionChecker = permissionChecker;
  }

  public static void injectFileResolver(PhotoPickerDialog instance, MediaConnector fileResolver) {
    instance.fileResolver = fileResolver;
  }
}
