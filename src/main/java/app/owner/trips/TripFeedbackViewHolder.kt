/*
 * Fills one owner-side trip row of a RecyclerView from a Trip: bind writes the status chip, renter
 * trip count, price, reservation dates and times, car name, photo and masked renter name, then
 * wires two click targets. The chip text comes from statusText, which maps the renter status
 * string to a duration, a fixed word or "unknown", and formatPeriod renders the durations. A
 * feedback label appears only for ended trips the owner has not rated, and tapping it hands the
 * Trip to the caller's callback. Tapping the row opens OwnerTripActivity with the rental id. Views
 * are found once and reused across rebinds, so bind must set or reset every field.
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
import com.raltatia.network.swagger.model.extensions.isNotYetRatedByOwner
import evtevel.libraries.widgets.Avatar
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

/**
 * View holder for Trips, with a feedback action for ended trips.
 */
class TripFeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view is looked up once here, and bind only rewrites their contents, so a recycled
     * holder keeps whatever bind does not overwrite.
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
     * Nullable because the inflated layout may lack this label; every use below goes through a
     * safe call, so without the view the feedback part of bind does nothing.
     */
    private val feedbackView: TextView? = itemView.findViewById(R.id.tv_leave_feedback)

    /**
     * Sets up the view holder with the given RecyclerView item.
     */
    fun bind(item: Trip?, onFeedbackClick: ((item: Trip) -> Unit)?) {
        // A null item returns before any view is touched, so the row keeps the contents of the
        // trip it last showed.
        if (item == null) {
            return
        }
        timeChip.text = statusText(item)

        // Exactly one completed trip picks the singular string; any other count, including zero or
        // a missing renter, goes to the formatted string.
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
        // Cleared first so that, when the trip has no car, a recycled row does not keep the
        // previous trip's car name.
        carNameView.text = null
        item.car?.let {
            carNameView.text = carNameView.context.getString(
                R.string.owner_reservations_car_name_make_model,
                it.name,
                it.make,
                it.model
            )
        }
        renterPhoto.loadImage(Uri.parse(item.renter?.photo ?: ""))
        renterName.text = item.renter?.name?.masked


        // The status check below ignores case, unlike the exact matches in statusText. The label
        // shows when the trip has ended and either no owner feedback exists or
        // isNotYetRatedByOwner reports it unrated.
        val status = item.status?.renter?.value

        // 1) show feedback only if trip has ended
        // 2) show feedback if owner hasn't given feedback yet
        if ("RENTER_TRIP_ENDED".equals(status, true) && (item.ownerTripFeedback == null || item.isNotYetRatedByOwner())) {
            feedbackView?.visibility = View.VISIBLE
            feedbackView?.setOnClickListener {
                onFeedbackClick?.invoke(item)
            }
        } else {
            // Hidden explicitly because holders are recycled; otherwise a row reused for a trip
            // that has not ended would still show the label.
            feedbackView?.visibility = View.GONE
        }

        itemView.setOnClickListener {
            val intent = Intent(itemView.context, OwnerTripActivity::class.java)
            // The legacy rental id wins when present; only a null one falls back to the trip id.
            intent.putExtra("rentalId", item.deprecated_rental_id ?: item.id)
            itemView.context.startActivity(intent)
        }
    }

    private fun formatPeriod(period: Period): String {
        // printZeroNever drops zero fields, and each separator appears only between two printed
        // fields, so 1 day, 3 hours, 0 minutes prints as "1d 3hr" and an all-zero period prints an
        // empty string.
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
        // With seconds and millis removed, a span splits only into years down to minutes, and
        // leftover seconds are truncated: 2 hours 59 minutes 50 seconds becomes "2hr 59min".
        val type = PeriodType.standard().withSecondsRemoved().withMillisRemoved()
        val status = trip.status?.renter?.value

        // Statuses are matched exactly and case-sensitively. This group shows the full reservation
        // length from start to end, not the time left.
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
            // The two instants are ordered so the period is never negative: time until the start
            // while it lies ahead, time since the start once it has passed. Joda treats a null
            // instant as now, so a missing start gives a zero period and an empty label.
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
        // Any status not listed above, including a missing one, falls through to this literal.
        return "unknown"
    }

    companion object {
        /**
         * Shared by all holders, since Joda formatters are immutable. The date shows the
         * abbreviated weekday, the abbreviated month and a two-digit day; the time uses a
         * two-digit 12-hour clock with a halfday marker.
         */
        private val dateFormatter = DateTimeFormat.forPattern("E, MMM dd")
        private val timeFormatter = DateTimeFormat.forPattern("hh:mm aaa")
    }
}
