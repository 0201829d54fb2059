package com.raltatia.feature.reviews;

import app.featureflags.LaunchDarklyManager;
import com.raltatia.util.Clock;
import vv.b_2;

/**
 * These are the same two fields as in the review base fragment. They are set separately because
 * this fragment extends Fragment directly.
 */
public final class TripReviewsPrivateCommentFragment_MembersInjector implements b_2<TripReviewsPrivateCommentFragment> {
  public static void injectClock(TripReviewsPrivateCommentFragment instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectSettings(TripReviewsPrivateCommentFragment instance,
      LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }
}
