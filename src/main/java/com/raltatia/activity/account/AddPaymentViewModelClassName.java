/*
 * Supplies the add-payment view model's fully qualified class name as a fixed string.
 */
package com.raltatia.activity.account;

public final class AddPaymentViewModelClassName {
  public static String viewModelClassName() {
    return "com.raltatia.activity.account.AddPaymentViewModel";
  }
}
