/*
 * Declares the one method that injects a PelmeTroDetailFragment's dependencies.
 */
package com.raltatia.ui.earnings.details.view;

public interface PelmeTroDetailFragmentComponent {
  void injectDetailFragment(PelmeTroDetailFragment pelmeTroDetailFragment);
}
