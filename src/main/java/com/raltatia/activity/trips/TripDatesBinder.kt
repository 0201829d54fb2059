/*
 * Fills the pickup and dropoff date and time cells of a trip card for either a Trip or a
 * SmallRental. Each method first picks a layout: when the end is today and start and end share a
 * day, one "today" header line shows the start date and the two date cells are hidden; otherwise
 * the header is hidden and the cells are made visible again, which undoes a hidden state left from
 * an earlier bind of the same views. It then writes all four cells using the car's time zone. All
 * five views are required, and construction throws if any is missing.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.view.View
import android.widget.TextView
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.util.Clock
import app.common.DateUtils
import app.ext.formatDateTimeLocal
import app.ext.formatTimeLocal
import ext.hide
import org.joda.time.format.DateTimeFormat

class TripDatesBinder(view: View, private val clock: Clock) {

    private val tripDateView: TextView = view.findViewById(R.id.trip_date)!!
    private val pickupDateView: TextView = view.findViewById(R.id.text_pickup_date)!!
    private val pickupTimeView: TextView = view.findViewById(R.id.text_pickup_time)!!
    private val dropoffDateView: TextView = view.findViewById(R.id.text_dropoff_date)!!
    private val dropoffTimeView: TextView = view.findViewById(R.id.text_dropoff_time)!!

    /**
     * Trip, its reservation and both bounds may be null; a missing bound writes null into its
     * cells, clearing any earlier text.
     */
    fun bind(context: Context, trip: Trip) {
        val now = clock.newDateTime()
        if (DateUtils.isSameDay(
                now,
                trip.reservation?.endsAt
            ) && DateUtils.isSameDay(trip.reservation?.endsAt, trip.reservation?.startsAt)
        ) {
            tripDateView.visibility = View.VISIBLE
            // The short date pattern comes from a string resource and is printed with the start
            // time, placed after the "today" label in the date_time format.
            val mmm = DateTimeFormat.forPattern(context.getString(R.string.short_date_format))
            tripDateView.text = context.getString(
                R.string.date_time, context.getString(R.string.today),
                mmm.print(trip.reservation?.startsAt)
            )

            // starts and ends today: the date is already shown in the header line,
            // so hide the date cells
            pickupDateView.hide()
            dropoffDateView.hide()
        } else {
            // Restores the cells that the same-day branch may have hidden on an earlier bind.
            tripDateView.visibility = View.GONE
            pickupDateView.visibility = View.VISIBLE
            dropoffDateView.visibility = View.VISIBLE
        }

        // The date cell is filled even when hidden, so it is correct if a later bind shows it
        // again.
        pickupDateView.text =
            if (trip.reservation != null && trip.reservation?.startsAt != null) {
                (trip.reservation?.startsAt!!).formatDateTimeLocal(context,
                    trip.car?.timeZone
                )
            } else {
                null
            }
        pickupTimeView.text =
            if (trip.reservation != null && trip.reservation?.startsAt != null) {
                (trip.reservation?.startsAt!!).formatTimeLocal(context,
                    trip.car?.timeZone
                )
            } else {
                null
            }
        dropoffDateView.text =
            if (trip.reservation != null && trip.reservation?.endsAt != null) {
                (trip.reservation?.endsAt!!).formatDateTimeLocal(context,
                    trip.car?.timeZone
                )
            } else {
                null
            }
        dropoffTimeView.text =
            if (trip.reservation != null && trip.reservation?.endsAt != null) {
                (trip.reservation?.endsAt!!).formatTimeLocal(context,
                    trip.car?.timeZone
                )
            } else {
                null
            }
    }

    /**
     * Same layout rule as bind, but the pickup and dropoff dates and car.timezone are read
     * directly with no null handling.
     */
    fun bindRental(context: Context, rental: SmallRental) {
        val now = clock.newDateTime()
        if (DateUtils.isSameDay(now, rental.dropoff_date) && DateUtils.isSameDay(
                rental.dropoff_date,
                rental.pickup_date
            )
        ) {
            tripDateView.visibility = View.VISIBLE
            val mmm = DateTimeFormat.forPattern(context.getString(R.string.short_date_format))
            tripDateView.text = context.getString(
                R.string.date_time, context.getString(R.string.today),
                mmm.print(rental.pickup_date)
            )

            // starts and ends today: the date is already shown in the header line,
            // so hide the date cells
            pickupDateView.hide()
            dropoffDateView.hide()
        } else {
            tripDateView.visibility = View.GONE
            pickupDateView.visibility = View.VISIBLE
            dropoffDateView.visibility = View.VISIBLE
        }

        // Date cells are written even when the same-day branch hid them.
        pickupDateView.text = rental.pickup_date.formatDateTimeLocal(context, rental.car.timezone
        )
        pickupTimeView.text = rental.pickup_date.formatTimeLocal(context, rental.car.timezone)
        dropoffDateView.text = rental.dropoff_date.formatDateTimeLocal(context, rental.car.timezone
        )
        dropoffTimeView.text = rental.dropoff_date.formatTimeLocal(context, rental.car.timezone)
    }
}
