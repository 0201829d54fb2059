/*
 * Request body for creating a trip, serialized by Gson. Annotated properties go under their
 * snake_case keys, and unannotated ones under their own Kotlin names.
 */
package com.raltatia.api_getaround.model.request

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * The last four properties default to null, so callers can leave out payment and rebooking
 * details.
 */
data class CreateTripRequest(
    @SerializedName(value = "car_id") val carId: String,
    @SerializedName(value = "starts_at") val startsAt: DateTime,
    @SerializedName(value = "ends_at") val endsAt: DateTime,
    @SerializedName(value = "renter_id") val renterId: String,
    @SerializedName(value = "protection_plan_type") val protectionPlanType: String?,
    @SerializedName(value = "quote_hash") val quoteHash: String?,
    @SerializedName(value = "promo_code") val promoCode: String?,
    val use: String?,
    @SerializedName(value = "payment_method") val paymentMethod: PaymentMethod? = null,
    val payment_card_id: String? = null,
    val rebooked_from_trip_id: String? = null,
    val rebooking_reason: String? = null,
)
