package com.raltatia.ui.filters.single.view;

/** Injects dependencies into {@link SingleSelectFilterActivity}. */
public interface SingleSelectFilterActivityComponent {
  /**
   * The base activity casts its generated component to this type, so that component must implement
   * it.
   */
  void injectSingleSelectFilterActivity(SingleSelectFilterActivity activity);
}
