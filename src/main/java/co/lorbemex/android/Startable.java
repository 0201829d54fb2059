/*
 * Declares a single start method for objects that begin work on demand.
 */
package co.lorbemex.android;

public interface Startable {
  void start();
}
