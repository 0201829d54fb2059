package com.raltatia.appwidget;

/**
 * The fragment base casts its component to this type, so the component must implement it.
 */
public interface GalleRelWidgetConfigurationFragmentComponent {
  /** Injects dependencies into the fragment. */
  void injectFragment(GalleRelWidgetConfigurationFragment fragment);
}
