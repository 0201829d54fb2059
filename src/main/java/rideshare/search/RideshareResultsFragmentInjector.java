package rideshare.search;

/**
 * Entry point of the fragment component that injects the rideshare duration prompt, the dialog that
 * shows which trip lengths have cars.
 */
public interface RideshareResultsFragmentInjector {
  void injectRideshareSearchDurationPromptFragment(RideshareSearchDurationPromptFragment fragment);
}
