/*
 * Static setters that place analytics, feature-flag, shared-preferences and clock dependencies
 * into a SuggestEndTripActivity by assigning its fields directly. Nothing is validated. Call order
 * does not matter, since each setter touches only its own field.
 */
package com.raltatia.activity.trips;

import android.content.SharedPreferences;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.util.Clock;

import app.featureflags.LaunchDarklyManager;

import dagger.MembersInjector;

public final class SuggestEndTripActivityMembersInjector {

  public static void injectAnalyticsManager(SuggestEndTripActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectLaunchDarklyManager(SuggestEndTripActivity instance,
      LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }

  /**
   * Whichever SharedPreferences instance is passed becomes the activity's preferences field.
   */
  public static void injectPreferences(SuggestEndTripActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectClock(SuggestEndTripActivity instance, Clock clock) {
    instance.clock = clock;
  }
}
