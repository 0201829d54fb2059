/*
 * Returns the fully qualified class name of ProtectionOptionViewModel as a fixed string.
 */
package com.raltatia.feature.checkout.ui.current;

public final class ProtectionOptionViewModelName {
  public static String viewModelClassName() {
    return "com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel";
  }
}
