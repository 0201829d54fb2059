/*
 * Supplies a fixed, fully qualified view model class name as a string.
 */
package com.raltatia.feature.inspection.key_return;

public final class KeyReturnViewModelName {
  public static String viewModelClassName() {
    return "com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel";
  }
}
