/*
 * Inputs for adding protection to a car over a date range, where the car, promo code and card id
 * may be null.
 */
package app.protection

import org.joda.time.DateTime

data class AddProtectionRequest(
    val carId: String?,
    val startDate: DateTime,
    val endDate: DateTime,
    val use: String,
    val promoCode: String?,
    val paymentCardId: String?,
)
