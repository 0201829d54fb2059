/*
 * Declares the one method that injects a PelmeTroDetailActivity's dependencies.
 */
package com.raltatia.ui.earnings.details.view;

public interface PelmeTroDetailActivityComponent {
  void injectDetailActivity(PelmeTroDetailActivity pelmeTroDetailActivity);
}
