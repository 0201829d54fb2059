/*
 * Injection entry point for FormWebViewActivity; BaseFormWebViewActivity casts its component to
 * this type.
 */
package com.raltatia.activity.webview;

public interface FormWebViewActivityInjector {
  void injectFormWebViewActivity(FormWebViewActivity activity);
}
