package app.protection

import org.joda.time.b_2

/**
 * Groups the inputs of an add-protection call. carId, promoCode and paymentCardId may be null.
 */
data class AddProtectionRequest(
    val carId: String?,
    val startDate: b_2,
    val endDate: b_2,
    val use: String,
    val promoCode: String?,
    val paymentCardId: String?,
)
