/*
 * Both subclasses fill one shared set of rental fields, so a caller can read renter, ids, dates,
 * price and completion without knowing whether the rental came from a bundle or a trip.
 */
package com.raltatia.activity.search

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallBundle
import org.joda.time.DateTime

sealed class RentalSuccess(
    val isCompleted: Boolean,
    val renterId: String,
    val bundleId: String,
    val requestId: String,
    val pickupDate: DateTime,
    val dropoffDate: DateTime,
    val totalPrice: Double?
) {
    /**
     * Renter, request id and price come from the first request. isCompleted is true only when the
     * bundle holds exactly one request, so two requests give false.
     */
    data class BundleRentalSuccess(val bundle: SmallBundle) : RentalSuccess(
        isCompleted = (bundle.requests?.size == 1),
        renterId = bundle.requests[0].renter.user_id,
        bundleId = bundle.bundle_id,
        requestId = bundle.requests[0].request_id,
        pickupDate = bundle.pickup_date,
        dropoffDate = bundle.dropoff_date,
        totalPrice = bundle.requests[0].total_price
    )

    data class TripRentalSuccess(val trip: Trip, val userId: String) : RentalSuccess(
        isCompleted = true,
        renterId = userId,
        bundleId = trip.id!!,
        requestId = trip.id!!,
        pickupDate = trip.reservation!!.startsAt!!,
        dropoffDate = trip.reservation!!.endsAt!!,
        totalPrice = trip.renterStatement?.totals?.total?.toDoubleOrNull()
    )
}
