/*
 * Declares the single call the Hilt component offers to inject a DaldaLinActivity.
 */
package com.raltatia.feature.rating.owner.ui.activity;

public interface DaldaLinActivityInjector {
  void injectDaldaLinActivity(DaldaLinActivity daldaLinActivity);
}
