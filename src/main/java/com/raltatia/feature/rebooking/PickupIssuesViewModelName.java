/*
 * Returns a constant fully qualified class name that PickupIssuesViewModelKeyProvider hands out.
 */
package com.raltatia.feature.rebooking;

public final class PickupIssuesViewModelName {
  public static String getPickupIssuesViewModelName() {
    return "com.raltatia.feature.rebooking.PickupIssuesViewModel";
  }
}
