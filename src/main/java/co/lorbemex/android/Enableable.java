package co.lorbemex.android;

/**
 * Lets callers check whether a view is enabled before they update it.
 */
public interface Enableable {
  boolean isEnabled();
}
