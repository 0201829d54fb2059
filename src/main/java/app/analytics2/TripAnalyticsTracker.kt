/*
 * Sends trip analytics events through AnalyticsManager, some straight from user actions and two by
 * detecting renter status transitions. trackTripStatusChange keeps the last renter status it saw
 * for each trip id in the injected SharedPreferences and compares every polled trip against it. A
 * change into the in-progress or ended status fires the private Trip Started or Trip Ended event.
 * The Trip-based and SmallRental-based events share calculateDuration, which turns a start and end
 * pair into decimal hours or null. Clock is used only to classify the rental for the end-trip tap
 * event.
 */
package app.analytics2

import android.content.SharedPreferences
import app.common.DateUtils
import app.common.RentalFilter
import ext.formattedStrain
import app.ext.toDecimalHours
import app.ext.toInterval
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.Trackable
import com.raltatia.util.Clock
import logging.Logger2
import org.joda.time.DateTime
import javax.inject.Inject

/**
 * Tracks trip-related analytics that depend on detecting a change (e.g. going from one trip
 * status to another).
 *
 * @param analyticsManager Object to track analytics with.
 * @param tripAnalyticsSharedPreferences [SharedPreferences] to store last seen trip status in order to
 * detect transitions.
 */
class TripAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val tripAnalyticsSharedPreferences: SharedPreferences,
    private val clock: Clock,
) {
    /**
     * "Loaded a Screen" with name "trip_detail"
     */
    fun trackScreenLoaded() {
        analyticsManager.track(
            Trackable.Default(
                name = "Loaded a Screen",
                properties = mapOf("name" to "trip_detail"),
            ),
        )
    }

    /**
     * Sent through recordEvent with AnalyticsEvent and AnalyticsProperty keys, unlike the
     * string-keyed track calls. The trip type is the lowercased name of the status that
     * DateUtils.tripStatus computes from the clock and rental, and a null formattedStrain is sent
     * as an empty string.
     */
    fun trackEndTripTapped(rental: SmallRental) {
        analyticsManager.recordEvent(
            event = AnalyticsEvent.TRIPS_END_TRIP_BUTTON_TAPPED,
            properties = mutableMapOf(
                AnalyticsProperty.ENDTRIP_VERSION to "2",
                AnalyticsProperty.TRIP_ID to rental.request_id,
                AnalyticsProperty.TRIP_TYPE to DateUtils.tripStatus(clock, rental).name.lowercase(),
                AnalyticsProperty.SOURCE to "trip",
                AnalyticsProperty.USE to (rental.formattedStrain ?: "")
            )
        )
    }

    fun trackAuthorizationLetter() {
        // Goes through trackSegment rather than track, and carries no properties.
        analyticsManager.trackSegment(
            Trackable.Default(
                name = "Trip Authorization Letter",
                properties = emptyMap(),
            ),
        )
    }

    /**
     * Called only from trackTripStatusChange on a transition into RENTER_TRIP_ENDED, and builds
     * the same properties as trackTripStarted. is_first_booking treats a missing
     * completedTripCount as 0, so 0 or 1 completed trips give true and 2 give false.
     */
    private fun trackTripEnded(trip: Trip) {
        analyticsManager.track(
            Trackable.Default(
                name = "Trip Ended",
                properties = mutableMapOf(
                    "product_id" to trip.car?.id,
                    "start_at" to trip.reservation?.startsAt?.toString(),
                    "end_at" to trip.reservation?.endsAt?.toString(),
                    "duration" to calculateDuration(
                        trip.reservation?.startsAt,
                        trip.reservation?.endsAt,
                    ),
                    "user_id" to trip.renter?.id,
                    "order_id" to trip.id,
                    "use" to trip.use,
                    "is_first_booking" to ((trip.renter?.completedTripCount ?: 0) <= 1),
                ) as Map<String, Any>,
            ),
        )
    }

    private fun trackTripStarted(trip: Trip) {
        analyticsManager.track(
            Trackable.Default(
                name = "Trip Started",
                properties = mutableMapOf(
                    "product_id" to trip.car?.id,
                    "start_at" to trip.reservation?.startsAt?.toString(),
                    "end_at" to trip.reservation?.endsAt?.toString(),
                    "duration" to calculateDuration(
                        trip.reservation?.startsAt,
                        trip.reservation?.endsAt,
                    ),
                    "user_id" to trip.renter?.id,
                    "order_id" to trip.id,
                    "use" to trip.use,
                    "is_first_booking" to ((trip.renter?.completedTripCount ?: 0) <= 1),
                ) as Map<String, Any>,
            ),
        )
    }

    /**
     * Returns null when either end is missing or when the interval conversion throws; the
     * exception is logged. Either way the event is still sent, just without a duration.
     */
    private fun calculateDuration(startTime: DateTime?, endTime: DateTime?): Double? {
        return if (startTime != null && endTime != null) {
            try {
                startTime.toInterval(endTime).toDecimalHours(15L)
            } catch (e: Exception) {
                Logger2.AppLogger.e(e, "Cannot infer duration")
                null
            }
        } else null
    }

    /**
     * Does nothing for a null trip, a trip without an id, or a trip whose renter status is null,
     * and leaves the stored status as it was in those cases.
     */
    fun trackTripStatusChange(trip: Trip?) {
        trip ?: return

        val tripId = trip.id ?: return
        val lastReportedStatus = tripAnalyticsSharedPreferences.getString(tripId, null)
        val lastPolledStatus = trip.status?.renter?.value

        // Only do any work if statuses are actually different.
        if (lastReportedStatus != lastPolledStatus && lastPolledStatus != null) {
            // A null stored status means this trip id has not been seen before, so the first poll
            // only records the status and never fires an event. For example, first seeing
            // RENTER_TRIP_IN_PROGRESS stores it silently, while moving from a stored different
            // status to it fires Trip Started.
            if (lastReportedStatus != null &&
                lastReportedStatus != "RENTER_TRIP_IN_PROGRESS" &&
                lastPolledStatus == "RENTER_TRIP_IN_PROGRESS"
            ) {
                trackTripStarted(trip)
            }
            if (lastReportedStatus != null &&
                lastReportedStatus != "RENTER_TRIP_ENDED" &&
                lastPolledStatus == "RENTER_TRIP_ENDED"
            ) {
                trackTripEnded(trip)
            }
            // Store the latest trip status.
            tripAnalyticsSharedPreferences.edit().putString(tripId, lastPolledStatus).apply()
        }
    }

    private fun resolveUse(rental: SmallRental): String {
        // The use label depends only on whether the rental's strain parses as rideshare; anything
        // else is reported as CARSHARE.
        return if (RentalFilter.StrainParser.isRideshare(rental.strain)) "RIDESHARE" else "CARSHARE"
    }

    /**
     * Builds its properties from a SmallRental rather than a Trip. The use comes from resolveUse,
     * the duration from the pickup and dropoff dates, and is_first_booking is true when
     * number_of_rentals is at most 1.
     */
    fun trackTripExtended(rental: SmallRental) {

        analyticsManager.track(
            Trackable.Default(
                name = "Trip Extended",
                properties = mapOf(
                    "user_id" to rental.renter.user_id,
                    "order_id" to rental.rental_id,
                    "product_id" to rental.car.car_id,
                    "start_at" to rental.pickup_date,
                    "end_at" to rental.dropoff_date,
                    "duration" to calculateDuration(rental.pickup_date, rental.dropoff_date),
                    "use" to resolveUse(rental),
                    "booking_agent_user_id" to rental.renter.user_id,
                    "is_first_booking" to (rental.renter.number_of_rentals.toInt() <= 1),
                ) as Map<String, Any>,
            ),
        )
    }

    companion object
}
