/*
 * Fills one owner-side trip row of a RecyclerView from a Trip, with no feedback action. bind sets
 * the status chip, renter trip count, price, reservation dates and times, car name, masked renter
 * name and photo, and makes the whole row open OwnerTripActivity. The chip inserts the output of
 * statusText into a title string. statusText picks a duration or a fixed word from the renter
 * status, and formatPeriod renders the durations. Views are found once and reused across binds.
 */
package app.owner.trips

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.activity.owner.OwnerTripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import evtevel.libraries.widgets.Avatar
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

/**
 * View holder for Trips.
 */
class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once per holder; since holders are recycled, bind has to overwrite each of these
     * on every call.
     */
    private val timeChip: TextView = itemView.findViewById(R.id.trip_time_chip)
    private val priceView: TextView = itemView.findViewById(R.id.tv_trip_price)
    private val startDateView: TextView = itemView.findViewById(R.id.tv_start_date)
    private val startTimeView: TextView = itemView.findViewById(R.id.tv_start_time)
    private val endDateView: TextView = itemView.findViewById(R.id.tv_end_date)
    private val endTimeView: TextView = itemView.findViewById(R.id.tv_end_time)
    private val renterPhoto: Avatar = itemView.findViewById(R.id.iv_user_photo)
    private val renterName: TextView = itemView.findViewById(R.id.tv_user_name)
    private val tripCountView: TextView = itemView.findViewById(R.id.tv_trip_count_of_user)
    private val carNameView: TextView = itemView.findViewById(R.id.tv_car_name_car_model)

    /**
     * Sets up the view holder with the given RecyclerView item.
     */
    fun bind(item: Trip?) {
        // A null item leaves every view with the previous trip's contents and the old click
        // listener.
        if (item == null) {
            return
        }
        // The resource string serves as a format pattern, with the status label as its argument,
        // such as a duration like "1d 3hr" or the word Ended.
        timeChip.text = String.format(timeChip.context.getString(R.string.owner_reservations_active_trip_title), statusText(item))

        val isSingleTrip = item.renter?.completedTripCount == 1
        tripCountView.text = if (isSingleTrip) {
            tripCountView.context.getString(R.string.owner_reservations_renter_trip_count_single)
        } else {
            tripCountView.context.getString(R.string.owner_reservations_renter_trip_count, item.renter?.completedTripCount)
        }

        priceView.text = "$ ${item.ownerStatement?.totals?.total}"
        startDateView.text = dateFormatter.print(item.reservation?.startsAt)
        startTimeView.text = timeFormatter.print(item.reservation?.startsAt)
        endDateView.text = dateFormatter.print(item.reservation?.endsAt)
        endTimeView.text = timeFormatter.print(item.reservation?.endsAt)
        // let returns null when there is no car, so this single assignment either sets the name or
        // clears a recycled row's old text.
        carNameView.text = item.car?.let {
            carNameView.context.getString(
                R.string.owner_reservations_car_name_make_model,
                it.name,
                it.make,
                it.model
            )
        }
        // A missing photo becomes Uri.EMPTY rather than a parsed string.
        renterPhoto.loadImage(item.renter?.photo?.let { Uri.parse(it) } ?: Uri.EMPTY)
        renterName.text = item.renter?.name?.masked

        itemView.setOnClickListener {
            val intent = Intent(itemView.context, OwnerTripActivity::class.java)
            // The legacy rental id takes priority; the trip id is used only when it is null.
            intent.putExtra("rentalId", item.deprecated_rental_id ?: item.id)
            itemView.context.startActivity(intent)
        }
    }

    private fun formatPeriod(period: Period): String {
        // Zero fields are never printed and separators sit only between printed fields, so 2 weeks
        // and 5 hours prints "2wk 5hr" and a zero period prints an empty string.
        val formatter = PeriodFormatterBuilder()
            .printZeroNever().appendYears().appendSuffix("yr").appendSeparator(" ")
            .appendMonths().appendSuffix("mt").appendSeparator(" ")
            .appendWeeks().appendSuffix("wk").appendSeparator(" ")
            .appendDays().appendSuffix("d").appendSeparator(" ")
            .appendHours().appendSuffix("hr").appendSeparator(" ")
            .appendMinutes().appendSuffix("min")
            .toFormatter()
        return formatter.print(period)
    }

    private fun statusText(trip: Trip): String {
        // Without seconds and millis the period stops at minutes, so 45 extra seconds in a span
        // are dropped, not rounded.
        val type = PeriodType.standard().withSecondsRemoved().withMillisRemoved()
        val status = trip.status?.renter?.value

        // Matching is exact and case-sensitive; for these statuses the chip shows the whole
        // reservation span from start to end.
        if (status in arrayOf(
                "RENTER_TRIP_IN_PROGRESS",
                "RENTER_TRIP_ENDING_SOON",
                "RENTER_TRIP_IN_RETURN_WINDOW",
                "RENTER_TRIP_LATE",
                "RENTER_TRIP_OVERDUE",
                "RENTER_TRIP_PROVISIONALLY_ENDED"
            )
        ) {
            // TRIP IN PROGRESS
            return formatPeriod(
                Period(
                    trip.reservation?.startsAt,
                    trip.reservation?.endsAt,
                    type
                )
            )
        } else if (status in arrayOf(
                "RENTER_TRIP_CREATED",
                "RENTER_TRIP_CHARGING",
                "RENTER_TRIP_VERIFYING_GOVERNMENT_ID",
                "RENTER_TRIP_PERFORMING_FRAUD_CHECK",
                "RENTER_TRIP_FINALIZING_BOOKING",
                "RENTER_TRIP_UPCOMING",
                "RENTER_TRIP_STARTING",
                "RENTER_TRIP_STARTING_SOON"
            )
        ) {
            // Ordering the two instants keeps the period non-negative: time until the start while
            // it is ahead, time elapsed once it has passed. Joda reads a null start as now, which
            // gives an empty label.
            val startsAt = trip.reservation?.startsAt
            // TRIP hasn't STARTED
            val period =
                if (startsAt != null && startsAt.millis > DateTime.now().millis) {
                    Period(DateTime.now(), startsAt, type)
                } else {
                    Period(startsAt, DateTime.now(), type)
                }
            return formatPeriod(period)
        } else if (status == "RENTER_TRIP_ENDED") {
            return "Ended"
        } else if (status == "RENTER_TRIP_CANCELED") {
            return "Canceled"
        }
        // Reached for a null status or any value not listed above.
        return "unknown"
    }

    companion object {
        /**
         * Immutable Joda formatters shared by every holder; they print the weekday, month and day,
         * and a 12-hour clock time with a halfday marker.
         */
        private val dateFormatter = DateTimeFormat.forPattern("E, MMM dd")
        private val timeFormatter = DateTimeFormat.forPattern("hh:mm aaa")
    }
}
