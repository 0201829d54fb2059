package com.raltatia.webview;

import api.keys.AppConfig;

public final class AuthorizedWebViewActivity_MembersInjector
    implements vv.b_2<AuthorizedWebViewActivity> {
  /**
   * Writes configs directly, so that field must stay visible within this package.
   */
  public static void injectFactory(AuthorizedWebViewActivity instance, AppConfig factory) {
    instance.configs = factory;
  }
}
