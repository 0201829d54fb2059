/*
 * Lets the fragment component inject a GalleRelSearchFragment's fields.
 */
package injection;

public interface FragmentInjector {
  void inject(GalleRelSearchFragment presenter);
}
