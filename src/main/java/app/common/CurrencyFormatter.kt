package app.common

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Formats the money amounts the server sends (a currency code and a decimal string). */
object CurrencyFormatter {
    private const val DEFAULT_CURRENCY = "USD"

    private fun currencyOf(currencyCode: String?): Currency? =
        try {
            Currency.getInstance(currencyCode ?: currencyCode())
        } catch (e: IllegalArgumentException) {
            null
        }

    /** The currency of the device's locale, as an ISO code. */
    @JvmStatic
    fun currencyCode(): String =
        try {
            Currency.getInstance(Locale.getDefault()).currencyCode
        } catch (e: IllegalArgumentException) {
            DEFAULT_CURRENCY
        }

    @JvmStatic
    fun currencySymbol(currencyCode: String?): String =
        currencyOf(currencyCode)?.getSymbol(Locale.getDefault()) ?: (currencyCode ?: "")

    @JvmStatic
    fun symbolOf(currencyCode: String?): String = currencySymbol(currencyCode)

    /** "12.5" in USD gives "$12.50"; an amount that is no number is shown after the symbol as it is. */
    @JvmStatic
    fun format(currencyCode: String?, amount: String?): String {
        val value = amount?.trim()?.toBigDecimalOrNull() ?: return currencySymbol(currencyCode) + (amount ?: "")
        return format(currencyCode, value)
    }

    private fun format(currencyCode: String?, amount: BigDecimal): String {
        val currency = currencyOf(currencyCode) ?: return (currencyCode ?: "") + amount.toPlainString()
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        formatter.currency = currency
        formatter.minimumFractionDigits = currency.defaultFractionDigits.coerceAtLeast(0)
        return formatter.format(amount)
    }

    /** A price for one unit, e.g. "$0.25/mile". */
    @JvmStatic
    fun formatPricePerUnit(currencyCode: String?, price: String?, unit: String?): String =
        format(currencyCode, price) + "/" + (unit ?: "")

    @JvmStatic
    fun formatCurrency(currencyCode: String?, price: String?, unit: String?): String =
        formatPricePerUnit(currencyCode, price, unit)
}
