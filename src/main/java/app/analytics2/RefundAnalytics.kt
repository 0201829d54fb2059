/*
 * Builds and sends an "Order Refunded" event from a rental, with optional extras taken from a trip
 * and a market. The rental supplies the order, car, time range, duration, use type, prices,
 * currency and renter fields. The market and a protection-plan entry are added afterward only when
 * present. The finished mutable map is cast to Map<String, Any> and passed to the
 * AnalyticsManager.
 */
package app.analytics2

import javax.inject.Inject
import app.common.CurrencyFormatter
import app.common.DateUtils
import app.common.RentalFilter
import app.ext.durationInHoursFloat
import app.ext.discount
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable

class RefundAnalytics @Inject constructor(private val analyticsManager: AnalyticsManager) {
    /**
     * Nothing is sent when rental is null. A null trip or market only leaves out optional
     * properties.
     */
    fun trackOrderRefunded(rental: SmallRental?, trip: Trip?, market: String?) {
        if (rental != null) {
            // tax is always 0, and the refund source and reason are fixed. total falls back to 0.0
            // when total_price is null. is_first_booking is true only when the renter has exactly
            // 1 rental, so 0 or 2 both give false.
            val basicProperties = mutableMapOf(
                "order_id" to rental.request_id,
                "product_id" to rental.car?.car_id,
                "start_at" to DateUtils.timeFormatShort.print(rental.pickup_date),
                "end_at" to DateUtils.timeFormatShort.print(rental.dropoff_date),
                "duration" to rental.pickup_date.durationInHoursFloat(rental.dropoff_date),
                "use" to if (RentalFilter.StrainParser.isRideshare(rental.strain)) "RIDESHARE" else "CARSHARE",
                "value" to rental.receipt?.total?.toDouble(),
                "total" to (rental.total_price ?: 0.0),
                "tax" to 0,
                "discount" to rental.receipt?.discount(),
                "currency" to CurrencyFormatter.currencyCode(),
                "is_first_booking" to (rental.renter.number_of_rentals == 1),
                "refunded_by" to "PROGRAMMATIC",
                "refunding_user_id" to rental.renter.user_id,
                "refund_reason" to "TRIP_CANCELLED",
            )
            // Without a market, the event carries no market key at all rather than a null value.
            market?.let { basicProperties["market"] = it }
            val protectionTypeMap =
                CheckoutAnalyticsTracker.fromProtectionPlan(trip?.protectionPlanType)
            // A non-null lookup result is merged in as one extra property under its own key. A
            // null result adds nothing.
            protectionTypeMap?.let { basicProperties[it.key] = it.value }
            analyticsManager.track(
                Trackable.Default(
                    "Order Refunded",
                    basicProperties as Map<String, Any>
                )
            )
        }
    }

    companion object
}
