package rideshare.search;

/**
 * Entry point of the fragment component that injects the rideshare map search screen.
 */
public interface RideshareSearchFragmentInjector {
  void injectRideshareMapSearchFragment(RideshareMapSearchFragment fragment);
}
