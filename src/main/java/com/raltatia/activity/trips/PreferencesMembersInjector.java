package com.raltatia.activity.trips;

import android.content.SharedPreferences;

import vv.b_2;

/**
 * Sets only the preferences field of a RatingDialogFragment, storing the value unchecked, null
 * included.
 */
public final class PreferencesMembersInjector implements b_2<RatingDialogFragment> {
  public static void injectPreferences(RatingDialogFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
