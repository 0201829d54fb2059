/*
 * Declares the entry point the component uses to inject a LocationDialogFragment.
 */
package com.raltatia.activity.search;

public interface LocationDialogFragment_GeneratedInjector {
  void injectLocationDialogFragment(LocationDialogFragment locationDialogFragment);
}
