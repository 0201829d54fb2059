/*
 * Builds checkout analytics events and sends them to the injected AnalyticsManager. Each public
 * track method fills a property map from the car, trip, renter statement, checkout start model or
 * coupon input, adds the current user from UserSession, and passes the map through
 * SimpleTrackable. Three private helpers do shared work: one builds the checkout step maps, one
 * builds the product image map, and one merges deposit, discount, value and revenue from a renter
 * statement into a map. The order and checkout-start methods return at once unless the start model
 * is a SearchCheckoutStartModel. The class keeps no state of its own besides its two dependencies,
 * so the calls can happen in any order.
 */
package checkout2

import app.common.CurrencyFormatter
import javax.inject.Inject
import org.joda.time.format.ISODateTimeFormat.dateTime as isoFormatter
import app.checkout.model.ProtectionPlanModel
import app.ext.durationInHoursFloat
import app.ext.toDecimalHours
import app.ext.toDoubleOrNegativeInfinity
import app.ext.toInterval
import app.network2.UserSession
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsScope
import com.raltatia.core.analytics.CommerceEvent
import com.raltatia.core.analytics.Trackable
import app.ext.filterNonNullValues
import com.raltatia.feature.checkout.model.CheckoutStartModel
import com.raltatia.feature.checkout.model.SearchCheckoutStartModel
import java.util.UUID

/**
 * The analytics manager supplies sessionUuid, which is sent as search_id, and receives every
 * event. The user session supplies user_id and, for order events, the user whose
 * completedTripCount decides is_first_booking.
 */
class CheckoutAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession,
) {
    companion object {}

    /**
     * Each label is sent unchanged as the "name" property of a Loaded a Screen event, so renaming
     * a label changes the reported screen name.
     */
    enum class CheckoutScreen(val label: String) {
        CAR_DETAILS("CarDetails"),
        CONFIRM_TRIP("ConfirmTrip"),
        EMAIL_COLLISION_DIALOG("checkout_email_collision_dialog"),
        LICENSE_COLLISION_DIALOG("checkout_license_collision_dialog"),
        TRIP_BOOKED_SUCCESS("TripBooked"),
        GUIDELINES("Guidelines"),
        GUEST_POLICY("GuestPolicy"),
        CANCELLATION_POLICY("CancellationPolicy"),
        EMAIL_SENT_CONFIRMATION("email_sent_confirmation"),
    }

    /**
     * Writes straight into the receiving map and replaces any keys with the same names.
     * security_deposit is set only when a line item has category DEPOSIT_SECURITY_CHARGE, and the
     * first such item found is used.
     */
    private fun MutableMap<String, Any?>.addStatementAmounts(tripRenterStatement: TripRenterStatement) {
        val deposit = tripRenterStatement.lineItems?.find {
            it.category == "DEPOSIT_SECURITY_CHARGE"
        }
        if (deposit != null) {
            put("security_deposit", deposit.totals?.subtotal?.toDoubleOrNegativeInfinity())
        }

        // Without a discount on the statement, 0 is reported
        val discount: Number = tripRenterStatement.totals?.discount?.let { -it.toDoubleOrNegativeInfinity() } ?: 0
        // The statement discount is negated before it is reported, so a discount that converts to
        // -5.0 is sent as 5.0. The type is Number because the fallback is the Int 0 while the
        // other branch gives a Double.
        put("discount", discount)

        // Only the first item that is both a RESERVATION and a group line item counts. If there is
        // none, value and revenue are left out of the map entirely rather than set to 0. value
        // comes from the item's subtotal and revenue from its total.
        val groupLineItem = tripRenterStatement.lineItems
            ?.find { it.category == "RESERVATION" && it.isGroupLineItem() }

        if (groupLineItem != null) {
            val value = groupLineItem.totals?.subtotal?.toDoubleOrNegativeInfinity()
            put("value", value)
            val revenue = groupLineItem.totals?.total?.toDoubleOrNegativeInfinity()
            put("revenue", revenue)
        }
    }

    /**
     * Properties shared by the checkout step events.
     */
    private fun AnalyticsScope.checkoutStepProperties(
        car: Car,
        step: CheckoutStep,
        securityDeposit: Double?,
        checkoutId: UUID?,
    ): MutableMap<String, Any?> {
        // Because the receiver is AnalyticsScope, this can only be called inside
        // with(AnalyticsScope), as the two step trackers do. security_deposit, checkout_id and
        // search_id are added only when their source is non-null.
        return mutableMapOf<String, Any?>(
            "product_id" to car.id,
            "step_name" to step.stepName,
            "user_id" to userProvider.userId,
            "market" to car.zone?.group?.market?.name,
        ).also { props ->
            securityDeposit?.let { props["security_deposit"] = it }
            checkoutId?.let { props["checkout_id"] = checkoutId.toString() }
            analyticsManager.sessionUuid?.let { props["search_id"] = it }
        }
    }

    /**
     * Properties for the product image event.
     */
    private fun productImageProperties(car: Car?, imageUrl: String, position: Int): MutableMap<String, Any?> {
        // A missing car is reported as an empty product_id, not left out, so the key is always
        // present.
        return mutableMapOf<String, Any?>(
            "user_id" to userProvider.userId,
            "product_id" to (car?.id ?: ""),
            "image_url" to imageUrl,
            "position" to position,
        ).also { props ->
            analyticsManager.sessionUuid?.let { props["search_id"] = it }
        }
    }

    /**
     * The parameter order differs from trackCheckoutStepCompleted, where securityDeposit comes
     * before checkoutId. Callers that pass arguments by position must follow each method's own
     * order.
     */
    fun trackCheckoutStepViewed(car: Car, step: CheckoutStep, checkoutId: UUID? = null, securityDeposit: Double? = null) {
        with (AnalyticsScope) {
            val properties = checkoutStepProperties(car = car, step = step, securityDeposit = securityDeposit, checkoutId = checkoutId)
            analyticsManager.track(SimpleTrackable("Checkout Step Viewed", properties))
        }
    }

    fun trackCheckoutStepCompleted(car: Car, step: CheckoutStep, securityDeposit: Double? = null, checkoutId: UUID? = null) {
        with (AnalyticsScope) {
            val properties = checkoutStepProperties(car = car, step = step, securityDeposit = securityDeposit, checkoutId = checkoutId)
            analyticsManager.track(SimpleTrackable("Checkout Step Completed", properties))
        }
    }

    /**
     * The only property sent is the screen label; no user or search id is attached.
     */
    fun trackScreenLoaded(screen: CheckoutScreen) {
        analyticsManager.track(SimpleTrackable("Loaded a Screen", mapOf("name" to screen.label)))
    }

    /**
     * Dates come from the trip's reservation, and the event can send two commerce events that
     * share one property map.
     */
    fun trackOrderCompleted(
        checkoutStartModel: CheckoutStartModel,
        car: Car,
        trip: Trip,
        statement: TripRenterStatement?,
        coupon: String?,
    ) {
        if (checkoutStartModel !is SearchCheckoutStartModel) {
            // Only search checkouts are tracked.
            return
        }
        val startDate = trip.reservation?.startsAt
        val endDate = trip.reservation?.endsAt
        // Duration is computed only when startsAt is present, and this requires endsAt to be set
        // as well. With no start, duration is null.
        val duration = startDate?.durationInHoursFloat(endDate!!)
        // A missing statement or missing totals gives a total of 0.0.
        val total = statement?.totals?.total?.toDoubleOrNegativeInfinity() ?: 0.0
        val market = car.zone?.group?.market?.name

        with (AnalyticsScope) {
            val properties = mutableMapOf<String, Any?>(
                "order_id" to trip.id,
                "start_at" to startDate,
                "end_at" to endDate,
                "duration" to duration,
                "total" to total,
                "user_id" to userProvider.userId,
                "product_id" to trip.car?.id,
                "use" to trip.use,
                "market" to market,
                "currency" to CurrencyFormatter.currencyCode(),
            ).also { props ->
                coupon?.let { props["coupon"] = it }
                // The statement amounts are merged after the coupon and before search_id and
                // checkout_id are written.
                statement?.let { props.addStatementAmounts(it) }
                analyticsManager.sessionUuid?.let { props["search_id"] = it }
                props["checkout_id"] = checkoutStartModel.checkoutId
            }

            val userIsAdded = userProvider.user
            // True only when a user is loaded and completedTripCount is exactly 0. A null user
            // gives false, because null == 0 is false.
            val isFirstBooking = userIsAdded?.completedTripCount == 0

            properties["is_first_booking"] = isFirstBooking
            properties["protection_plan"] = trip.protectionPlanType

            if (isFirstBooking) {
                // carshare and rideshare uses have their own first order event,
                // any other use is reported as unknown
                val firstTripTrackingCall = when (trip.use) {
                    "CARSHARE" -> CommerceEvent.FIRST_CARSHARE_ORDER_COMPLETED.eventName
                    "RIDESHARE", "RIDESHARE_UBER_WEEKLY" -> CommerceEvent.FIRST_RIDESHARE_ORDER_COMPLETED.eventName
                    else -> "Unknown Order Completed"
                }
                // The first-order event is sent before ORDER_COMPLETED, and both carry the same
                // map, including is_first_booking and protection_plan.
                analyticsManager.track(SimpleTrackable(firstTripTrackingCall, properties))
            }
            analyticsManager.track(SimpleTrackable(CommerceEvent.ORDER_COMPLETED.eventName, properties))
        }
    }

    /**
     * Unlike trackOrderCompleted, the dates come from the start model's bookingTimes and are
     * printed as ISO strings with the Joda dateTime formatter. product_id is read from the start
     * model's car, and the car argument is used only for market.
     */
    fun trackOrderFailed(
        checkoutStartModel: CheckoutStartModel,
        car: Car?,
        trip: Trip? = null,
        statement: TripRenterStatement?,
        coupon: String?,
        errorMessage: String,
        errorCode: String? = null,
    ) {
        if (checkoutStartModel !is SearchCheckoutStartModel) {
            // Only search checkouts are tracked.
            return
        }
        val startDate = checkoutStartModel.bookingTimes.startTime
        val endDate = checkoutStartModel.bookingTimes.endTime
        val market = car?.zone?.group?.market?.name
        val total = statement?.totals?.total?.toDoubleOrNegativeInfinity() ?: 0.0
        // The user whose completedTripCount decides is_first_booking, with the same rule as in
        // trackOrderCompleted.
        val hasCompletedTrip = userProvider.user

        with (AnalyticsScope) {
            val properties = mutableMapOf<String, Any?>(
                "order_id" to trip?.id,
                "start_at" to isoFormatter().print(startDate),
                "end_at" to isoFormatter().print(endDate),
                "duration" to startDate.durationInHoursFloat(endDate),
                "checkout_id" to checkoutStartModel.checkoutId,
                "user_id" to userProvider.userId,
                "product_id" to checkoutStartModel.car.id,
                "is_first_booking" to (hasCompletedTrip?.completedTripCount == 0),
                "use" to checkoutStartModel.use,
                "market" to market,
                "booking_agent_user_id" to userProvider.userId,
                "total" to total,
                "currency" to CurrencyFormatter.currencyCode(),
                "tax" to 0,
                "error_code" to errorCode,
                "error_message" to errorMessage,
            ).also { props ->
                coupon?.let { props["coupon"] = it }
                statement?.let { props.addStatementAmounts(it) }
                analyticsManager.sessionUuid?.let { props["search_id"] = it }
            }

            // A failure sends only ORDER_FAILED. No first-booking event is sent here, even when
            // is_first_booking is true.
            analyticsManager.track(SimpleTrackable(CommerceEvent.ORDER_FAILED.eventName, properties))
        }
    }

    fun trackCheckoutStarted(checkoutStartModel: CheckoutStartModel) {
        if (checkoutStartModel !is SearchCheckoutStartModel) {
            // Only search checkouts are tracked.
            return
        }
        val startDate = checkoutStartModel.bookingTimes.startTime
        val endDate = checkoutStartModel.bookingTimes.endTime
        // The interval is turned into decimal hours and then into a Long by toLong, which drops
        // the fraction, so 2.75 hours is reported as 2.
        val duration = startDate.toInterval(endDate).toDecimalHours(15L).toLong()
        // Both value and total are totalPrice, while tax, discount and coupon are fixed values.
        val props = mutableMapOf<String, Any?>(
            "product_id" to checkoutStartModel.car.id,
            "value" to checkoutStartModel.totalPrice,
            "tax" to 0,
            "discount" to 0,
            "coupon" to "0",
            "currency" to CurrencyFormatter.currencyCode(),
            "start_at" to startDate,
            "end_at" to endDate,
            "duration" to duration,
            "use" to checkoutStartModel.use,
            "total" to checkoutStartModel.totalPrice,
            "subtotal" to checkoutStartModel.subtotalPrice,
            "user_id" to userProvider.userId,
            "checkout_id" to checkoutStartModel.checkoutId,
        ).also { props ->
            analyticsManager.sessionUuid?.let { props["search_id"] = it }
        }

        with (AnalyticsScope) {
            analyticsManager.track(SimpleTrackable("Checkout Started", props))
        }

    }

    /**
     * discount must be a numeric string, because String.toFloat throws NumberFormatException
     * otherwise.
     */
    fun trackCouponApplied(car: Car?, couponId: String, discount: String) {
        val props = mutableMapOf<String, Any?>("user_id" to userProvider.userId,
                "product_id" to (car?.id ?: ""),
                "discount" to discount.toFloat(),
                "coupon_id" to couponId)
        analyticsManager.track(SimpleTrackable("Coupon Applied", props))
    }

    /**
     * Same shape as Coupon Applied, but with the reason text in place of a discount.
     */
    fun trackCouponDenied(car: Car?, couponId: String, reason: String) {
        val props = mutableMapOf<String, Any?>("user_id" to userProvider.userId,
                "product_id" to (car?.id ?: ""),
                "reason" to reason,
                "coupon_id" to couponId)
        analyticsManager.track(SimpleTrackable("Coupon Denied", props))
    }

    fun trackCouponEntered(car: Car?, couponId: String) {
        val props = mutableMapOf<String, Any?>("user_id" to userProvider.userId,
                "product_id" to (car?.id ?: ""),
                "coupon_id" to couponId)
        analyticsManager.track(SimpleTrackable("Coupon Entered", props))
    }

    /**
     * Same properties as Coupon Applied, so discount must also be a numeric string here.
     */
    fun trackCouponRemoved(car: Car?, couponId: String, discount: String) {
        val props = mutableMapOf<String, Any?>("user_id" to userProvider.userId,
                "product_id" to (car?.id ?: ""),
                "discount" to discount.toFloat(),
                "coupon_id" to couponId)
        analyticsManager.track(SimpleTrackable("Coupon Removed", props))
    }

    /**
     * Reuses productImageProperties, so search_id is included when a session UUID exists.
     */
    fun trackProductImageClicked(car: Car?, imageUrl: String, position: Int) {
        val props = productImageProperties(car, imageUrl, position)
        analyticsManager.track(SimpleTrackable("Product Image Clicked", props))
    }

    /**
     * Sent as a generic Button Clicked event, told apart only by the "Protection Plan" context and
     * the plan's label.
     */
    fun trackProtectionButtonClicked(car: Car?, protectionOption: ProtectionPlanModel) {
        val props = mutableMapOf<String, Any?>("user_id" to userProvider.userId,
                "product_id" to (car?.id ?: ""),
                "context" to "Protection Plan",
                "name" to protectionOption.labelText)
        analyticsManager.track(SimpleTrackable("Button Clicked", props))
    }

    /**
     * Shares the Button Clicked event name with trackProtectionButtonClicked. It is told apart by
     * its name, for example "Save Premium as Default" for the label Premium, and by a nested map
     * that holds new_value.
     */
    fun trackDefaultProtectionSaved(car: Car?, protectionOption: ProtectionPlanModel, saveAsDefault: Boolean) {
        val props = mutableMapOf<String, Any?>("user_id" to userProvider.userId,
                "product_id" to (car?.id ?: ""),
                "context" to "Protection Plan",
                "name" to "Save ${protectionOption.labelText} as Default",
                "properties" to mapOf("new_value" to saveAsDefault))
        analyticsManager.track(SimpleTrackable("Button Clicked", props))
    }
}

/** A "SimpleTrackable" event is Trackable.Default; keys whose value is null are left out. */
private fun SimpleTrackable(name: String, properties: Map<String, Any?>) = Trackable.Default(name, properties.filterNonNullValues())
