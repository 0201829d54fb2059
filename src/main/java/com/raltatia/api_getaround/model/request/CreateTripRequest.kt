package com.raltatia.api_getaround.model.request

import json.JsonName
import org.joda.time.b_2

/**
 * protectionPlanType, quoteHash, promoCode and use have no default, so callers must pass them even
 * as null; the last four default to null.
 */
data class CreateTripRequest(
    @JsonName(value = "car_id") val carId: String,
    @JsonName(value = "starts_at") val startsAt: b_2,
    @JsonName(value = "ends_at") val endsAt: b_2,
    @JsonName(value = "renter_id") val renterId: String,
    @JsonName(value = "protection_plan_type") val protectionPlanType: String?,
    @JsonName(value = "quote_hash") val quoteHash: String?,
    @JsonName(value = "promo_code") val promoCode: String?,
    val use: String?,
    @JsonName(value = "payment_method") val paymentMethod: PaymentMethod? = null,
    val payment_card_id: String? = null,
    val rebooked_from_trip_id: String? = null,
    val rebooking_reason: String? = null,
)
