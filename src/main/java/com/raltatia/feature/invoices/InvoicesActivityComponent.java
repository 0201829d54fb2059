/*
 * Injection entry point that the invoices base activity calls.
 */
package com.raltatia.feature.invoices;

public interface InvoicesActivityComponent {
  void inject(InvoicesActivity activity);
}
