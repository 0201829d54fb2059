/*
 * Parcelable request for trip quotes that Gson serializes: car id, start and end times are
 * required, and every other field is nullable and defaults to null.
 */
package com.raltatia.api_getaround.model.request

import android.os.Parcel
import android.os.Parcelable

import com.raltatia.api_getaround.model.TripRenterStatement

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import org.joda.time.DateTime

@Parcelize
data class TripQuotesRequestBody (
    // Required Fields
    @SerializedName("car_id")           val carId         : String,
    @SerializedName("ends_at")          val endsAt        : DateTime,
    @SerializedName("starts_at")        val startsAt      : DateTime,

    // Optional Fields
    val age                                  : Int?      = null,
    @SerializedName("protection_plan_type")
    val protectionPlanType                   : String?   = null,
    @SerializedName("promo_code")
    val promoCode                            : String?   = null,
    @SerializedName("rebooked_from_trip_id")
    val rebookedFromTripId                   : String?   = null,
    @SerializedName("renter_id")
    val renter_id                    : String?   = null,
    @SerializedName("renter_statement") 
    val renterStatement                      : TripRenterStatement? = null,
    val payment_card_id                      : String?   = null,
    val use                                  : String?   = null,
    val optional_price_box_line_items        : String?   = null,
): Parcelable
