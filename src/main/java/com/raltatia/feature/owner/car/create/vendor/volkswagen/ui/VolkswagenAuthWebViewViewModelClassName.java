/*
 * Supplies the auth web view view model's fully qualified class name as a constant string.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui;

public final class VolkswagenAuthWebViewViewModelClassName {
  public static String viewModelClassName() {
    return "com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthWebViewViewModel";
  }
}
