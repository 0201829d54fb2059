/*
 * Static setters for BaseTripReviewsFragment fields. injectSettings writes the launchDarklyManager
 * field, so the helper name and the field name differ.
 */
package com.raltatia.feature.reviews;

import app.featureflags.LaunchDarklyManager;
import com.raltatia.util.Clock;

public final class TripReviewsBaseFragment_MembersInjector {
  public static void injectClock(BaseTripReviewsFragment instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectSettings(BaseTripReviewsFragment instance,
      LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }
}
