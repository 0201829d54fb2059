/*
 * Turns checkout and rental moments into analytics events sent through the injected
 * AnalyticsManager. Each tracker method builds a property map from its inputs (car, trip, renter
 * statement, cancelled rental or booking error data), then calls track or recordEvent once or
 * twice. trackSubmit and trackBookingStep share putStatementTotals for the deposit, discount,
 * value and revenue fields. trackSubmit and trackOrderCancelled add the protection plan through
 * the companion's fromProtectionPlan. The tracker keeps no state of its own; it only reads
 * sessionUuid and currentScreen from the manager, so its methods can be called in any order.
 */
package app.analytics2

import app.analytics.CheckoutAnalyticsData
import app.analytics.CheckoutErrorAnalyticsData
import app.common.CurrencyFormatter
import app.common.DateUtils
import app.common.RentalFilter
import app.ext.durationInHoursFloat
import app.ext.toDecimalHours
import app.ext.toDoubleOrNegativeInfinity
import app.ext.toInterval
import app.ext.discount
import app.ext.revenue as totalRefunds
import api.keys.AppConfig
import carjson.toCarMapAtPosition
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.core.analytics.AnalyticsScope
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.TrackableAnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.CommerceEvent
import com.raltatia.core.analytics.RentalAnalyticsTracker
import com.raltatia.core.analytics.Trackable
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.segment.analytics.Properties
import com.segment.analytics.ValueMap
import logging.Logger2
import org.joda.time.DateTime
import org.joda.time.Duration
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

/**
 * configs is read only for baseUrl when trackCarView builds its product map.
 */
class CheckoutAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val configs: AppConfig
) : RentalAnalyticsTracker {

    /**
     * Sends two events: a button-tapped event with the car id, the cost and an optional use, then
     * "Checkout Started" with the full commerce properties.
     */
    override fun trackCarView(
        car: SmallCar?,
        use: String?,
        rentalCost: Float,
        securityDeposit: String?,
        userId: String?,
        startTimeFromIntent: String?,
        endTimeFromIntent: String?,
        zone: CarZone?,
        checkoutAnalyticsId: UUID
    ) {
        // A null car returns before anything is tracked.
        car ?: return

        // A missing start, or the literal "None", falls back to DateUtils.ceilToMinutes on the
        // current time with 15. Any other value goes to DateTime.parse, which throws on a
        // malformed ISO string.
        val startTime: DateTime = if (startTimeFromIntent == null || startTimeFromIntent == "None") {
            // Default set min start time
            DateUtils.ceilToMinutes(DateTime.now(), 15)
        } else {
            DateTime.parse(startTimeFromIntent)
        }

        val endTime: DateTime
        val duration: Long
        if (endTimeFromIntent == null || endTimeFromIntent == "None") {
            // Default set max end time based on car minimum duration
            duration = if (car.minimum_rental_duration.toFloat() > DEFAULT_MIN_RENTAL_HOURS) {
                car.minimum_rental_duration.toFloat().toLong()
            } else {
                DEFAULT_MIN_RENTAL_HOURS.toLong()
            }
            endTime = startTime + Duration.standardHours(duration)
        } else {
            endTime = DateTime.parse(endTimeFromIntent)
            // The hours from toDecimalHours(15L) are truncated to a whole number, so a result of
            // 2.75 is reported as 2.
            duration = startTime.toInterval(endTime).toDecimalHours(15L).toLong()
        }

        // These properties go only on the button-tapped event, and the rental cost is stored here
        // as a string. "Checkout Started" carries the cost as a Float.
        val baseProps = mutableMapOf(
            AnalyticsProperty.CAR_ID to car.car_id,
            AnalyticsProperty.RENTAL_COST to rentalCost.toString()
        )
        use?.let { baseProps[AnalyticsProperty.USE] = it }

        AnalyticsScope.run {
            // The uppercasing uses the device's default locale.
            val capUse = use?.uppercase(Locale.getDefault())

            // tax and discount are fixed at 0 and coupon at "0", while value, total and subtotal
            // all carry rentalCost. securityDeposit.toFloat() throws if the string is not numeric.
            // products holds the single car at position 0.
            val properties = mutableMapOf<String, Any?>(
                "product_id" to car.car_id,
                "value" to rentalCost,
                "tax" to 0,
                "discount" to 0,
                "coupon" to "0",
                "currency" to CurrencyFormatter.currencyCode(),
                "start_at" to startTime,
                "end_at" to endTime,
                "duration" to duration,
                "use" to capUse,
                "total" to rentalCost,
                "subtotal" to rentalCost,
                "user_id" to userId,
                "checkout_id" to checkoutAnalyticsId,

                "security_deposit" to securityDeposit?.toFloat(),
                "products" to listOf(car).mapIndexed { i, it ->
                    it.toCarMapAtPosition(baseUrl = configs.baseUrl, i)
                }
            ).apply {
                // market is added only when it is non-blank. search_id is added only when the
                // manager has a session UUID.
                val marketName = zone?.group?.market?.name
                if (!marketName.isNullOrBlank()) {
                    put("market", marketName)
                }
                analyticsManager.sessionUuid?.let {
                    put("search_id", it)
                }
            }

            val event = TrackableAnalyticsEvent.Builder(
                event = AnalyticsEvent.CHECKOUT_CAR_DETAILS_SELECT_BUTTON_TAPPED,
                screen = analyticsManager.currentScreen
            ).setProperties(baseProps)
                .build()
            // The button-tapped event is always tracked before "Checkout Started".
            analyticsManager.track(event)
            // The cast is unchecked, so null entries such as user_id or use stay in the map.
            analyticsManager.track(Trackable.Default("Checkout Started", properties as Map<String, Any>))
        }
    }

    /**
     * Sends a single "Product Viewed" event. start_at, end_at, duration and market are added only
     * when they are usable.
     */
    override fun trackCarSelected(
        car: SmallCar,
        startAt: String?,
        endAt: String?,
        use: String?,
        userId: String,
        market: String?,
    ) {
        // image_urls is a plain split on commas with no trimming, so an empty photo_urls gives a
        // list with one empty string. The year string must parse as an Int, or toInt() throws.
        val properties = mutableMapOf<String, Any?>(
            "product_id" to car.car_id,
            "name" to car.car_name,
            "brand" to car.make,
            "model" to car.model,
            "year" to car.year.toInt(),
            // split by comma
            "image_urls" to car.photo_urls.split(','),
            "use" to use?.let { RentalFilter.useForStrain(it) },
            "user_id" to userId,
            "url" to "https://legacy.www.carrental.example/" + car.car_name
        )

        // The blank checks guard only these two keys. calculateDuration still receives the raw
        // values and returns null when they cannot be parsed.
        if (!startAt.isNullOrBlank()) {
            properties["start_at"] = startAt
        }
        if (!endAt.isNullOrBlank()) {
            properties["end_at"] = endAt
        }
        // Duration
        calculateDuration(startAt, endAt)?.let { duration ->
            properties["duration"] = duration
        }
        if (!market.isNullOrBlank()) {
            properties["market"] = market
        }
        // The unchecked cast keeps a null use in the map when use was null.
        analyticsManager.track(Trackable.Default("Product Viewed", properties as Map<String, Any>))
    }

    /**
     * Sends one "Button Clicked" event with a fixed context and name. The three duration values
     * are nested under the "properties" key, not placed at the top level.
     */
    override fun trackTripCharge(
        carId: String, use: String, oldTripDuration: Double, tripDuration: Double, addedDuration: Double, userId: String?
    ) {
        run {
            val durationProperties = mapOf(
                "old_trip_duration" to oldTripDuration,
                "trip_duration" to tripDuration,
                "added_duration" to addedDuration
            )
            AnalyticsScope.run {
                val properties = mutableMapOf<String, Any?>(
                    "context" to "EARLY_START_IN_CHECKOUT",
                    "name" to "Update time",
                    "product_id" to carId,
                    "use" to use,
                    "user_id" to userId,
                    "properties" to durationProperties
                )
                analyticsManager.track(Trackable.Default("Button Clicked", properties as Map<String, Any>))
            }
        }
    }

    /**
     * A null promo code is recorded as the literal "None".
     */
    override fun trackDeepLink(
        promoCode: String?,
        use: String
    ) {
        analyticsManager.recordEvent(
            AnalyticsEvent.CHECKOUT_PROMO_CODE_TEXT_FIELD_UPDATED,
            mutableMapOf(
                AnalyticsProperty.PROMO_CODE to (promoCode ?: "None"),
                AnalyticsProperty.USE to use
            )
        )
    }

    /**
     * Sends "Order Completed" for a submitted trip, preceded by a first-order event when the
     * renter is booking for the first time.
     */
    override fun trackSubmit(checkoutAnalyticsData: CheckoutAnalyticsData) {
        // filter is computed once. It fills "use" and also selects the first-order event name
        // below.
        val filter = RentalFilter.useForStrain(checkoutAnalyticsData.tripAnalyticsData.strain)

        AnalyticsScope.run {
            val properties = Properties().apply {
                put("order_id", checkoutAnalyticsData.tripAnalyticsData.id)
                put("start_at", DateUtils.timeFormatShort.print(checkoutAnalyticsData.tripAnalyticsData.startsAt))
                put("end_at", DateUtils.timeFormatShort.print(checkoutAnalyticsData.tripAnalyticsData.endsAt))
                put(
                    "duration", checkoutAnalyticsData.tripAnalyticsData.startsAt.durationInHoursFloat(
                        checkoutAnalyticsData.tripAnalyticsData.endsAt
                    )
                )
                // A null price is reported as 0.0.
                put("total", checkoutAnalyticsData.tripAnalyticsData.price ?: 0.0)
                put("user_id", checkoutAnalyticsData.tripAnalyticsData.user.user_id)
                put("product_id", checkoutAnalyticsData.tripAnalyticsData.car.car_id)
                put("use", filter)

                // Market
                if (!checkoutAnalyticsData.tripAnalyticsData.market.isNullOrBlank()) {
                    put("market", checkoutAnalyticsData.tripAnalyticsData.market)
                }
                // coupon and currency are set only when statement data exists, and coupon also
                // needs a non-null promo code.
                checkoutAnalyticsData.statementAnalyticsData?.let {
                    putStatementTotals(this, it.statement)

                    if (it.promoCode != null) put("coupon", it.promoCode)
                    put("currency", CurrencyFormatter.currencyCode())
                }

                checkoutAnalyticsData.searchAnalyticsData?.searchId?.let { put("search_id", it) }
                put("checkout_id", checkoutAnalyticsData.checkoutAnalyticsId)
            }

            // Only a value of exactly 1 counts as a first-time renter.
            val isFirstTimeRenter =
                checkoutAnalyticsData.tripAnalyticsData.user.first_time_renter == 1
            properties.put("is_first_booking", isFirstTimeRenter)
            //damage protection
            fromProtectionPlan(checkoutAnalyticsData.currentDamageProtectionType)?.let {
                properties.put(it.key, it.value)
            }

            // Only "CARSHARE" and "RIDESHARE" map to named first-order events; any other use gets
            // "Unknown Order Completed". The same Properties object is sent with this event and
            // then with "Order Completed".
            if (isFirstTimeRenter) {
                val firstTimeRentersOrderEvent = when (filter) {
                    "CARSHARE" -> CommerceEvent.FIRST_CARSHARE_ORDER_COMPLETED.eventName
                    "RIDESHARE" -> CommerceEvent.FIRST_RIDESHARE_ORDER_COMPLETED.eventName
                    else -> "Unknown Order Completed"
                }
                analyticsManager.track(
                    Trackable.Default(
                        firstTimeRentersOrderEvent,
                        properties
                    )
                )
            }

            analyticsManager.track(Trackable.Default(CommerceEvent.ORDER_COMPLETED.eventName, properties))
        }
    }

    /**
     * Sends "Order Cancelled" built from the rental, its receipt and the optional trip's
     * protection plan.
     */
    override fun trackOrderCancelled(
        rental: SmallRental,
        trip: Trip?,
        cancelledBy: String,
        cancellationReason: String?,
        market: String?,
    ) {
        AnalyticsScope.run {
            val properties: ValueMap = Properties().apply {
                put("order_id", rental.request_id)
                put("start_at", DateUtils.timeFormatShort.print(rental.pickup_date))
                put("end_at", DateUtils.timeFormatShort.print(rental.dropoff_date))
                put("duration", rental.pickup_date.durationInHoursFloat(rental.dropoff_date))
                put("total", rental.total_price ?: 0.0)
                put("user_id", rental.renter.user_id)
                // product_id is null when the rental has no car.
                put("product_id", rental.car?.car_id)
                put("use", RentalFilter.useForStrain(rental.strain))
                put("value", rental.receipt?.total?.toDoubleOrNegativeInfinity())
                // totalRefunds is the receipt's revenue extension, imported under an alias.
                put("revenue", rental.receipt?.totalRefunds())
                put("tax", 0)
                put("discount", rental.receipt?.discount())
                put("currency", CurrencyFormatter.currencyCode())
                // The canceling user id is always the renter's id, whoever cancelled.
                put("canceling_user_id", rental.renter.user_id)
                put("cancellation_reason", cancellationReason)
                put("canceled_by", cancelledBy)
                // Unlike the other methods, a blank market is still added here, because only null
                // is skipped.
                if (market != null) put("market", market)
                fromProtectionPlan(trip?.protectionPlanType)?.let {
                    put(it.key, it.value)
                }
            }

            analyticsManager.track(
                Trackable.Default(CommerceEvent.ORDER_CANCELLED.eventName, properties)
            )
        }
    }

    /**
     * Sends "Order Failed" for a booking error. Without a bundle, order_id, the times, the
     * duration and the total are left out.
     */
    override fun trackBookingStep(errorData: CheckoutErrorAnalyticsData, checkoutAnalyticsId: UUID) {
        AnalyticsScope.run {
            val properties = Properties().apply {
                val bundle = errorData.bundle
                if (bundle != null) {
                    put("order_id", bundle.bundle_id)
                    put("start_at", DateUtils.timeFormatShort.print(bundle.pickup_date))
                    put("end_at", DateUtils.timeFormatShort.print(bundle.dropoff_date))
                    put("duration", bundle.pickup_date.durationInHoursFloat(bundle.dropoff_date))
                    // The total is taken from the bundle's first request, so an empty requests
                    // list throws here.
                    put("total", bundle.requests[0].total_price ?: 0.0)
                }
                put("checkout_id", checkoutAnalyticsId)
                put("user_id", errorData.user?.user_id)
                put("product_id", errorData.car?.car_id)
                put("error_code", errorData.errorCode)
                put("error_message", errorData.errorMessage)
                put("currency", CurrencyFormatter.currencyCode())
                // A null user reports false.
                put("is_first_booking", errorData.user?.first_time_renter == 1)
                put("booking_agent_user_id", errorData.user?.user_id)
                put("tax", 0)
                if (errorData.market != null) {
                    put("market", errorData.market)
                }
                errorData.strain?.let {
                    put("use", RentalFilter.useForStrain(it))
                }
                if (errorData.promoCode != null)
                    put("coupon", errorData.promoCode)
                errorData.statement?.let {
                    putStatementTotals(this, it)
                }
                analyticsManager.sessionUuid?.let { put("search_id", it) }
            }

            analyticsManager.track(Trackable.Default(CommerceEvent.ORDER_FAILED.eventName, properties))
        }
    }

    /**
     * Writes the deposit, discount, value and revenue taken from the statement into the given
     * Properties, overwriting those keys if they are already set.
     */
    private fun putStatementTotals(properties: Properties, statement: TripRenterStatement) {
        statement.lineItems
            ?.firstOrNull { it.category == "DEPOSIT_SECURITY_CHARGE" }
            ?.let { securityDepositItem ->
                properties.put("security_deposit", securityDepositItem.totals?.subtotal?.toDoubleOrNegativeInfinity())
            }

        //Discount
        properties.put("discount", statement.totals?.discount?.let { -it.toDoubleOrNegativeInfinity() } ?: 0)

        //Value "Subtotal of the Reservation line item"
        val reservationItem =
            statement.lineItems?.find { it.category == "RESERVATION" && it.isGroupLineItem() }
        // value and revenue come from the first RESERVATION line item that is a group line item.
        // If there is none, neither key is written.
        if (reservationItem != null) {
            properties.put("value", reservationItem.totals?.subtotal?.toDoubleOrNegativeInfinity())
            properties.put("revenue", reservationItem.totals?.total?.toDoubleOrNegativeInfinity())
        }
    }

    companion object {
        /**
         * This is the floor, in hours, for the default end time in trackCarView.
         */
        const val DEFAULT_MIN_RENTAL_HOURS = 8
        /**
         * A null option returns null. Otherwise the option's type is wrapped through
         * fromProtectionPlan.
         */
        fun fromProtectionOption(damageOption: ProtectionOptionAdded?): DamageProtectionProperty? {
            return damageOption?.let {
                fromProtectionPlan(it.type)
            }
        }

        /**
         * Any non-null plan, including an empty string, becomes a protection_plan entry. Null
         * returns null, so callers skip the property.
         */
        fun fromProtectionPlan(damageOption: String?): DamageProtectionProperty? {
            return damageOption?.let {
                DamageProtectionProperty("protection_plan", it)
            }
        }

        /**
         * This key-value pair lets callers put the protection property without knowing its key
         * name.
         */
        data class DamageProtectionProperty(
            val key: String,
            val value: String
        )
    }

    /**
     * Parses both strings with timeFormatShort and converts the interval with toDecimalHours(15L).
     * Any exception, such as an unparsable or missing time, is logged and returns null, so the
     * duration property is omitted.
     */
    private fun calculateDuration(startTime: String?, endTime: String?): Double? {
        return try {
            val startDateTime = DateUtils.timeFormatShort.parseDateTime(startTime)
            val endDateTime = DateUtils.timeFormatShort.parseDateTime(endTime)
            startDateTime.toInterval(endDateTime).toDecimalHours(15L)
        } catch (t: Exception) {
            Logger2.AppLogger.e(t, "Cannot infer duration")
            null
        }
    }
}
