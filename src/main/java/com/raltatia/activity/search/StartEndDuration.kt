/*
 * Keeps a pickup time, dropoff time and rental duration consistent across three pickers and
 * reports changes to registered listeners. A pickup-dropoff value change recomputes the duration
 * from the two dates, while a duration change moves the dropoff to pickup plus the period. One
 * listener shared by all pickers hides the others when one opens, first committing any value they
 * were showing, and then signals a filter click. Every change notification passes the current
 * start, end and duration read fresh from the pickers.
 */
package com.raltatia.activity.search

import app.booking.BookingParams
import app.common.DateUtils
import com.raltatia.widget.DateTimePicker
import com.raltatia.widget.DateTimePickerController
import com.raltatia.widget.DurationPicker
import org.joda.time.DateTime
import org.joda.time.Period

class StartEndDuration(
    pickupHolder: DateTimePickerController,
    dropoffHolder: DateTimePickerController,
    durationHolder: DurationHolder

) {
    interface OnChangeListener {
        fun onChange(start: DateTime?, end: DateTime?, duration: Period?)

        fun onFilterClick()
    }

    val pickupDropoffHolder = PickupDropoffHolder(pickupHolder, dropoffHolder)
    val durationHolder = durationHolder

    /**
     * Notified in registration order; nothing removes entries, and a listener added twice is
     * called twice.
     */
    private val onChangeListeners = mutableListOf<OnChangeListener>()

    init {
        // Close other pickers when any of them are activated. Also notify listeners.
        val listener = object : PickerHolder.Listener {
            override fun onShown(pickerHolder: PickerHolder) {
                // Identity checks keep the opened picker visible while each other one is
                // committed, if shown, and then hidden.
                if (pickerHolder !== pickupDropoffHolder.pickup) {
                    if (pickupHolder.isShown) {
                        pickupHolder.notifyValueListeners()
                    }
                    pickupDropoffHolder.pickup.hide()
                }
                if (pickerHolder !== pickupDropoffHolder.dropoff) {
                    if (dropoffHolder.isShown) {
                        dropoffHolder.notifyValueListeners()
                    }
                    pickupDropoffHolder.dropoff.hide()
                }
                if (pickerHolder !== durationHolder) {
                    if (durationHolder.isExpanded()) {
                        durationHolder.saveDuration()
                    }
                    durationHolder.hidePicker()
                }
                // Runs on every picker opening, after the others are closed.
                onChangeListeners.forEach { it.onFilterClick() }
            }
        }
        pickupDropoffHolder.pickup.setListener(listener)
        pickupDropoffHolder.dropoff.setListener(listener)
        durationHolder.setPickerHolderListener(listener)

        // Keep the duration in sync when pickup or dropoff change.
        pickupDropoffHolder.addOnValueChangeListener(object :
            PickupDropoffHolder.OnValueChangeListener {
            override fun onValueChanged(pickupDate: DateTime, dropoffDate: DateTime) {
                // For example, pickup 10:00 with dropoff 12:00 the next day spans 26 hours, split
                // into the fields of DateUtils.periodType.
                val selectedPeriod = Period(pickupDate, dropoffDate, DateUtils.periodType)
                durationHolder.setPeriod(pickupDate, selectedPeriod)
            }
        })

        // Duration changes: listen to it and update end date when it changes. Also notify
        // external listeners.
        durationHolder.onValueChangeListener = (object : DurationPicker.OnValueChangeListener {
            override fun onValueChange(period: Period) {
                val start = pickupDropoffHolder.pickup.selectedDateTime
                // With no pickup selected the end is null and the dropoff is given null; otherwise
                // pickup 10:00 plus a 3-hour period gives dropoff 13:00.
                val end = start?.plus(period)
                pickupDropoffHolder.dropoff.setDateTime(end)
                // duration is read back from the holder here, not taken from the period argument.
                onChangeListeners.forEach { it.onChange(start, end, duration) }
            }
        })

        // Give the duration picker the pickup's limits and start time.
        durationHolder.picker.setMinPeriod(pickupDropoffHolder.pickup.minBookingDuration)
        durationHolder.picker.setMaxPeriod(pickupDropoffHolder.pickup.maxBookingDuration)
        // The pickup's start time is read once, at construction.
        durationHolder.picker.startTime = pickupDropoffHolder.pickup.selectedDateTime

        val valueListener = object : DateTimePicker.OnValueChangeListener {
            override fun onValueChange(dateTime: DateTime?, fromUser: Boolean) {
                // The changed dateTime is ignored; listeners get all three values read fresh from
                // the pickers.
                onChangeListeners.forEach { it.onChange(startTime, endTime, duration) }
            }
        }
        pickupDropoffHolder.pickup.addValueListener(valueListener)
        pickupDropoffHolder.dropoff.addValueListener(valueListener)
    }

    /**
     * @return Duration associated with the current start and end time
     */
    val duration: Period?
        get() = durationHolder.getPeriod()

    val startTime: DateTime?
        get() = pickupDropoffHolder.pickup.selectedDateTime

    val endTime: DateTime?
        get() = pickupDropoffHolder.dropoff.selectedDateTime

    fun addOnChangeListener(listener: OnChangeListener) {
        onChangeListeners.add(listener)
    }

    /**
     * Marks both date pickers pending and resets the duration, then notifies listeners with
     * whatever values remain.
     */
    fun reset() {
        pickupDropoffHolder.pickup.setPickerPending()
        pickupDropoffHolder.dropoff.setPickerPending()
        durationHolder.reset()
        onChangeListeners.forEach { it.onChange(startTime, endTime, duration) }
    }

    fun restore() {
        // Only re-notifies listeners with the current values; no picker state changes.
        onChangeListeners.forEach { it.onChange(startTime, endTime, duration) }
    }

    fun updateWithBookingParams(bookingParams: BookingParams?) {
        // A null bookingParams throws NullPointerException at the !!.
        pickupDropoffHolder.updateWithBookingParams(bookingParams!!)
    }
}
