/*
 * Declares the injection entry point that fills in an AppLinksActivity's fields.
 */
package com.raltatia.feature.applinks;

public interface AppLinksComponent {
  void inject(AppLinksActivity appLinksActivity);
}
