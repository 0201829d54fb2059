/*
 * Two-value visibility setting, FULL or NONE, with no partial level in between.
 */
package co.lorbemex.android;

public enum Visibility {
  FULL,
  NONE
}
