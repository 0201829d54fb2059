/*
 * Covers the price views checkout can show: an hourly rate, a full trip quote, or a bare total,
 * all as preformatted strings.
 */
package checkout.ui

import com.raltatia.api_getaround.model.response.Warning

sealed class PriceSummary {
    data class Hourly(val hourlyPrice: String) : PriceSummary()

    /**
     * Pre-discount price, deposit and warnings may be null when they do not apply.
     */
    data class TripQuote(
        val price: String,
        val preDiscountPrice: String?,
        val perDay: String,
        val securityDeposit: String?,
        val warnings: List<Warning>? = null
    ) : PriceSummary()

    data class Total(val total: String) : PriceSummary()
}
