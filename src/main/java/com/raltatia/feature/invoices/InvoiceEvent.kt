/*
 * Declares two invoice event constants, RENT_ALLOWED and SHOW_INVOICE_DIALOG, that carry no data.
 */
package com.raltatia.feature.invoices

enum class InvoiceEvent {
    RENT_ALLOWED,
    SHOW_INVOICE_DIALOG
}
