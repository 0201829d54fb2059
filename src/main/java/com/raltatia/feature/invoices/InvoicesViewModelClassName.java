/*
 * Supplies the invoices view model's fully qualified class name as a string.
 */
package com.raltatia.feature.invoices;

public final class InvoicesViewModelClassName {
  public static String viewModelClassName() {
    return "com.raltatia.feature.invoices.InvoicesViewModel";
  }
}
