/*
 * Injection entry point for FormWebViewFragment; BaseFormWebViewFragment casts its component to
 * this type.
 */
package com.raltatia.activity.webview;

public interface FormWebViewFragmentInjector {
  void injectFormWebViewFragment(FormWebViewFragment fragment);
}
