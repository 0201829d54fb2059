package app.feedback2;

/**
 * The generated component implements this; Hilt_TripFeedbackFragment casts its component to it.
 */
public interface TripFeedbackFragment_GeneratedInjector {
  void inject(TripFeedbackFragment presenter);
}
