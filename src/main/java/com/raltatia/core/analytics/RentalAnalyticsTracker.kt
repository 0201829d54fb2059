/*
 * Declares the rental analytics calls that an implementation must provide: order cancellation,
 * deep links, trip charge changes, checkout booking steps and submission, car views and car
 * selection. It holds no state and sets no call order; each method takes its data as plain
 * arguments, many of them nullable.
 */
package com.raltatia.core.analytics

import app.analytics.CheckoutAnalyticsData
import app.analytics.CheckoutErrorAnalyticsData
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallRental
import java.util.UUID

/**
 * Rental-specific tracking calls.
 */
interface RentalAnalyticsTracker {
    fun trackOrderCancelled(
        rental: SmallRental,
        trip: Trip?,
        cancelledBy: String,
        cancellationReason: String?,
        market: String?
    )

    fun trackDeepLink(promoCode: String?, use: String)

    /**
     * Old, new and added hours arrive as three independent Doubles; nothing here derives
     * addedHours from the other two.
     */
    fun trackTripCharge(
        carId: String,
        use: String,
        oldDurationInHours: Double,
        newDurationInHours: Double,
        addedHours: Double,
        userId: String?
    )

    fun trackBookingStep(
        errorAnalyticsData: CheckoutErrorAnalyticsData,
        cartId: UUID
    )

    fun trackSubmit(analyticsData: CheckoutAnalyticsData)

    fun trackCarView(
        car: SmallCar?,
        use: String?,
        rentalCost: Float,
        securityDeposit: String?,
        userId: String?,
        startTime: String?,
        endTime: String?,
        zone: CarZone?,
        checkoutAnalyticsId: UUID
    )

    fun trackCarSelected(
        car: SmallCar,
        startAt: String?,
        endAt: String?,
        use: String?,
        userId: String,
        market: String?
    )
}
