/*
 * Single static setter that writes the widget PreferencesStore into a
 * GalleRelWidgetConfigurationFragment's galleRelWidgetStore field, unchecked.
 */
package com.raltatia.appwidget;

import app.parking.PreferencesStore;

public final class GalleRelWidgetConfigurationFragment_MembersInjector {
  public static void injectGalleRelWidgetStore(GalleRelWidgetConfigurationFragment instance,
      PreferencesStore GalleRelWidgetStore) {
    instance.galleRelWidgetStore = GalleRelWidgetStore;
  }
}
