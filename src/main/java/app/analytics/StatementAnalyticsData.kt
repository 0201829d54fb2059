/*
 * Pairs a required renter statement with an optional promo code.
 */
package app.analytics

import com.raltatia.api_getaround.model.TripRenterStatement

data class StatementAnalyticsData(
    val statement: TripRenterStatement,
    val promoCode: String?
)
