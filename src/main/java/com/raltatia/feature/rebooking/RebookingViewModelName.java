/*
 * Returns a constant fully qualified class name that RebookingViewModelKeyProvider hands out.
 */
package com.raltatia.feature.rebooking;

public final class RebookingViewModelName {
  public static String getRebookingViewModelName() {
    return "com.raltatia.feature.rebooking.RebookingViewModel";
  }
}
