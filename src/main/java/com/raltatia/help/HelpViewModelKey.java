package com.raltatia.help;

/**
 * Holds the binary name of the view model, used as its key.
 */
public final class HelpViewModelKey {
  /**
   * Renaming or moving HelpViewModel requires updating this string to match.
   */
  public static String getViewModelClassName() {
    return "com.raltatia.help.HelpViewModel";
  }
}
