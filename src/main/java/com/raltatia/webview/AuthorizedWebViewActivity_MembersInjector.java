/*
 * Stores the supplied AppConfig in the activity's configs field during injection.
 */
package com.raltatia.webview;

import api.keys.AppConfig;

public final class AuthorizedWebViewActivity_MembersInjector {
  public static void injectConfigs(AuthorizedWebViewActivity instance, AppConfig factory) {
    instance.configs = factory;
  }
}
