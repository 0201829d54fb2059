/*
 * Supplies the auth web view view model's fully qualified class name as a string.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui;

public final class TeslaAuthWebViewViewModelClassName {
  public static String viewModelClassName() {
    return "com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthWebViewViewModel";
  }
}
