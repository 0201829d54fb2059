/*
 * Assigns the SharedPreferences an injector supplies to a RatingDialogFragment's sharedPreferences
 * field.
 */
package com.raltatia.activity.trips;

import dagger.MembersInjector;

import android.content.SharedPreferences;

public final class PreferencesMembersInjector {
  public static void injectPreferences(RatingDialogFragment instance, SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }
}
