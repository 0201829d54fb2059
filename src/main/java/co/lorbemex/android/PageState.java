/*
 * Mutable holder pairing a text label with an integer count.
 */
package co.lorbemex.android;

public final class PageState {

  public String label;
  public int count;
}
