package com.raltatia.ui.earnings.view;

/** Injects dependencies into {@link PelmeTroFragment}. */
public interface PelmeTroFragmentComponent {
  /**
   * The base fragment casts its generated component to this type, so that component must implement
   * it.
   */
  void injectPelmeTroFragment(PelmeTroFragment fragment);
}
