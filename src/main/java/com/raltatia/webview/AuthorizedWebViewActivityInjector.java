/*
 * Lets the activity's Hilt component fill an AuthorizedWebViewActivity's injected fields.
 */
package com.raltatia.webview;

public interface AuthorizedWebViewActivityInjector {
  void inject(AuthorizedWebViewActivity activity);
}
