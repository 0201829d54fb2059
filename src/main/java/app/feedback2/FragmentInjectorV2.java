package app.feedback2;

/**
 * The generated component implements this; ComponentFragmentV2 casts its component to it.
 */
public interface FragmentInjectorV2 {
  void inject(TripFeedbackFragment presenter);
}
