/*
 * Builds the widget PreferencesStore from SharedPreferences via GalleRelWidgetStoreFactory; if
 * createStore returns null, checkNotNullFromProvides throws NullPointerException instead of
 * passing null on.
 */
package com.raltatia.appwidget;

import app.parking.PreferencesStore;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public final class WidgetPreferencesFactory {
  public static PreferencesStore createPreferences(GalleRelWidgetStoreFactory galleRelWidgetStoreFactory,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(galleRelWidgetStoreFactory.createStore(sharedPreferences));
  }
}
