package com.raltatia.appwidget;

import app.parking.PreferencesStore;

import dagger.MembersInjector;

/**
 * Static setter for the fragment's single injected field, the widget preferences store.
 */
public final class GalleRelWidgetConfigurationFragment_MembersInjector implements MembersInjector<GalleRelWidgetConfigurationFragment> {
  public static void injectPreferences(GalleRelWidgetConfigurationFragment instance,
      PreferencesStore GalleRelWidgetStore) {
    instance.galleRelWidgetStore = GalleRelWidgetStore;
  }
}
