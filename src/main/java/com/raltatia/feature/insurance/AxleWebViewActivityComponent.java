/*
 * Injection entry point that the web view activity's base class calls.
 */
package com.raltatia.feature.insurance;

public interface AxleWebViewActivityComponent {
  void inject(AxleWebViewActivity activity);
}
