/*
 * Static setters that each write one injected dependency straight into a field of a
 * TripFeedbackFragment, so those fields must not be private.
 */
package app.feedback2;

import android.content.SharedPreferences;

import app.analytics2.TripFeedbackAnalytics;

import app.featureflags.LaunchDarklyManager;

import app.feedback3.TripFeedbackSubmitter;


public final class TripFeedbackFragmentMembersInjector {
  /**
   * Fills the instrumentation field with the TripFeedbackAnalytics instance.
   */
  public static void injectInstrumentation(TripFeedbackFragment instance, TripFeedbackAnalytics instrumentation) {
    instance.instrumentation = instrumentation;
  }

  public static void injectLaunchDarklyManager(TripFeedbackFragment instance, LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }

  public static void injectSharedPreferences(TripFeedbackFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * The TripFeedbackSubmitter lands in the field named tripFeedbackUseCase.
   */
  public static void injectTripFeedbackUseCase(TripFeedbackFragment instance, TripFeedbackSubmitter tripFeedbackUseCase) {
    instance.tripFeedbackUseCase = tripFeedbackUseCase;
  }
}
