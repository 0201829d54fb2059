/*
 * Holds outstanding, lifetime and draft invoice counts, each possibly null.
 */
package com.raltatia.api_getaround.model

data class InvoiceCountTotals(
    val outstanding: Int?,
    val lifetime: Int?,
    val draft: Int?
)
