/*
 * Sums item prices: discount adds the negative prices of non-TOTAL items, and revenue adds the
 * positive REFUND prices except Security Deposit items.
 */
package app.ext

import com.raltatia.api_old.getaround3.model.data.Receipt

fun Receipt.discount() =
        items.filter { it.item_type != "TOTAL" }
                .map { it.price.toFloat() }
                .filter { it < 0 }
                .sum()

fun Receipt.revenue() =
        items.filter { it.item_type == "REFUND" && !it.name.contains("Security Deposit") }
                .map { it.price.toFloat() }
                .filter { it > 0 }
                .sum()
