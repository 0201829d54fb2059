package com.raltatia.ui.filters;

/** Injects dependencies into {@link SelectFiltersActivity}. */
public interface SelectFiltersActivityComponent {
  /**
   * The base activity casts its generated component to this type, so that component must implement
   * it.
   */
  void injectSelectFiltersActivity(SelectFiltersActivity activity);
}
