package com.raltatia.ui.earnings.view;

/** Injects dependencies into {@link PelmeTroActivity}. */
public interface PelmeTroActivityComponent {
  /**
   * The base activity casts its generated component to this type, so that component must implement
   * it.
   */
  void injectPelmeTroActivity(PelmeTroActivity activity);
}
