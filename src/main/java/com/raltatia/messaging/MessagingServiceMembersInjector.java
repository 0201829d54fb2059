/*
 * Static setters, each storing one dependency into a field of the messaging service subclass.
 * Field names do not always match their types: for example, the TokenStore goes into
 * webviewAuthManager.
 */
package com.raltatia.messaging;

import app.token.TokenStore;

import app.tracking.SingularTracker;

public final class MessagingServiceMembersInjector {
  public static void injectAppMessagingModuleManager(GetaroundMessagingService instance,
      MessagingModuleManager appMessagingModuleManager) {
    instance.appMessagingModuleManager = appMessagingModuleManager;
  }

  public static void injectSingularSdkManager(GetaroundMessagingService instance,
      SingularTracker singularSdkManager) {
    instance.singularSdkManager = singularSdkManager;
  }

  public static void injectWebviewAuthManager(GetaroundMessagingService instance, TokenStore tokenStore) {
    instance.webviewAuthManager = tokenStore;
  }
}
