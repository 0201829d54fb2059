/*
 * Static setters write the clock and launchDarklyManager fields of
 * TripReviewsPrivateCommentFragment directly, so those fields must be reachable from this package.
 */
package com.raltatia.feature.reviews;

import app.featureflags.LaunchDarklyManager;
import com.raltatia.util.Clock;

public final class TripReviewsPrivateCommentFragment_MembersInjector {
  public static void injectClock(TripReviewsPrivateCommentFragment instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectLaunchDarklyManager(TripReviewsPrivateCommentFragment instance,
      LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }
}
