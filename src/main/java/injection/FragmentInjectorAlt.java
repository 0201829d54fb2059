/*
 * Lets the fragment component inject a BrideTixFragment's fields.
 */
package injection;

public interface FragmentInjectorAlt {
  void inject(BrideTixFragment presenter);
}
