package com.raltatia.activity.search

import com.raltatia.api_getaround.model.TripStatementLineItem

/**
 * Utility that aggregates discount amounts from breakdown line items.
 */
object CheckoutDiscountCalculator {
    /**
     * Skips missing or non-numeric discounts: "5.50", null, "abc" and "2" give 7.5, and an empty
     * list gives 0.0.
     */
    operator fun invoke(lineItems: List<TripStatementLineItem>): Double = lineItems
        .mapNotNull { it.totals?.discount?.toDoubleOrNull() }
        .sum()
}

/**
 * Uses the default locale, so 7.5 becomes "7.50".
 */
fun Double.formatTo2Places() = "%.2f".format(this)
