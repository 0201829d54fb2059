package com.raltatia.core.analytics

import app.analytics.CheckoutAnalyticsData
import app.analytics.CheckoutErrorAnalyticsData
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallRental
import java.util.UUID

/**
 * Rental-specific tracking calls. Every parameter is non-null, so callers have to supply each
 * value.
 */
interface RentalAnalyticsTracker {
    fun trackRental(
        vehicle: SmallRental,
        trip: Trip,
        orderId: String,
        objectName: String,
        objectType: String
    )

    fun trackDeepLink(deeplink: String, source: String)

    fun trackTripCharge(
        currency: String,
        tripId: String,
        rentalCost: Double,
        gasFees: Double,
        totalCost: Double,
        objectName: String
    )

    /**
     * The cart is identified by a UUID alongside the error data for that booking step.
     */
    fun trackBookingStep(
        errorAnalyticsData: CheckoutErrorAnalyticsData,
        cartId: UUID
    )

    fun trackSubmit(analyticsData: CheckoutAnalyticsData)

    /**
     * The position is a Float and searchId is a UUID, so callers must pass those types rather than
     * strings.
     */
    fun trackCarView(
        car: SmallCar,
        source: String,
        position: Float,
        objectType: String,
        objectName: String,
        name: String,
        action: String,
        zone: CarZone,
        searchId: UUID
    )

    fun trackCarSelected(
        car: SmallCar,
        source: String,
        objectType: String,
        objectName: String,
        action: String,
        section: String
    )
}
