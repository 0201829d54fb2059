package com.raltatia.appwidget;

/**
 * The activity base casts its component to this type, so the component must implement it.
 */
public interface GalleRelWidgetConfigurationActivityComponent {
  /** Injects dependencies into the activity. */
  void injectActivity(GalleRelWidgetConfigurationActivity activity);
}
