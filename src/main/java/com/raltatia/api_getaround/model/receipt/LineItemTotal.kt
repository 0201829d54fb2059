package com.raltatia.api_getaround.model.receipt

import com.raltatia.api_getaround.model.TripDiscounts
import com.raltatia.api_getaround.model.TripRefunds
import com.raltatia.api_getaround.model.TripStatementTotals

/**
 * The amount is kept as the text received, not parsed, together with its currency.
 */
data class LineItemTotal(
    val total: String,
    val currency: String
)

/**
 * Calls fn only when both a and b are non-null and returns its result, which may itself be null;
 * otherwise returns null without calling fn.
 */
inline fun <A, B, C> ifAllNotNull(a: A?, b: B?, fn: (A, B) -> C?): C? {
    return if (a != null && b != null) {
        fn(a, b)
    } else {
        null
    }
}

/**
 * Returns a [LineItemTotal] from the amount and currency if both are present, otherwise returns null.
 */
fun TripRefunds.toLineItemTotal() =
    ifAllNotNull(amount, currency) { amount, currency ->
        LineItemTotal(amount, currency)
    }

/**
 * Returns a [LineItemTotal] from the discount and currency if both are present, otherwise returns null.
 */
fun TripStatementTotals.toLineItemTotalUsingDiscount() =
    ifAllNotNull(discount, currency) { discount, currency ->
        LineItemTotal(discount, currency)
    }

/**
 * Returns a [LineItemTotal] from the refund and currency if both are present, otherwise returns null.
 */
fun TripStatementTotals.toLineItemTotalUsingRefunds() =
    ifAllNotNull(refund, currency) { refund, currency ->
        LineItemTotal(refund, currency)
    }

/**
 * Returns a [LineItemTotal] from the subtotal and currency if both are present, otherwise returns null.
 */
fun TripStatementTotals.toLineItemTotalUsingSubtotal() =
    ifAllNotNull(subtotal, currency) { subtotal, currency ->
        LineItemTotal(subtotal, currency)
    }

/**
 * Returns a [LineItemTotal] from the total and currency if both are present, otherwise returns null.
 */
fun TripStatementTotals.toLineItemTotalUsingTotal() =
    ifAllNotNull(total, currency) { total, currency ->
        LineItemTotal(total, currency)
    }

/**
 * Returns a [LineItemTotal] from the amount and currency if both are present, otherwise returns null.
 */
fun TripDiscounts.toLineItemTotal() =
    ifAllNotNull(amount, currency) { amount, currency ->
        LineItemTotal(amount, currency)
    }
