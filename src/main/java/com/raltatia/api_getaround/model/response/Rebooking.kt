/*
 * Pairs a distance with a trip quote; car is read from the quote on each access and may be null.
 */
package com.raltatia.api_getaround.model.response

import com.raltatia.api_getaround.model.Car

import com.google.gson.annotations.SerializedName

data class Rebooking(
    val distance: Float,
    @SerializedName("trip_quote") val tripQuote: TripQuotesResponse
) {

    val car: Car?
        get() = tripQuote.car
}
