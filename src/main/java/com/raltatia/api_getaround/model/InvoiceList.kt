/*
 * Wraps an optional InvoiceCountTotals under the counts field.
 */
package com.raltatia.api_getaround.model

data class InvoiceList(
    val counts: InvoiceCountTotals?
)
