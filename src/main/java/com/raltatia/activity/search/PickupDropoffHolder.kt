/*
 * Pairs a pickup and a dropoff date-time picker controller so that callers can configure both at
 * once and receive their selected dates together. The secondary constructor finds each
 * controller's views in one root view by fixed IDs. Both constructors lead to the init block,
 * which links the two controllers. Each setter passes its call to both controllers. Date changes
 * reach callers through addOnValueChangeListener, or as a flow of PricingChangeModel whose
 * collectors all share the listener set that the lazy flowListeners property builds.
 */
package com.raltatia.activity.search

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.booking.BookingParams
import app.di3.ViewIds
import app.trip.pricing.PricingChangeModel
import com.raltatia.widget.DateTimePicker
import com.raltatia.widget.DateTimePickerController
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class PickupDropoffHolder(val pickup: DateTimePickerController, val dropoff: DateTimePickerController) {

  /**
   * The picker container and message views are looked up without !!, so they may be absent. The
   * header, label, display and picker views must exist, or the !! throws.
   */
  constructor(context: Context, rootView: View, mode: DateTimePickerController.PickerMode) : this(
    DateTimePickerController(
      context, rootView.findViewById<LinearLayout>(ViewIds.pickup_header)!!,
      rootView.findViewById<TextView>(ViewIds.pickup_label)!!,
      rootView.findViewById<CheckedTextView>(ViewIds.pickup_display)!!,
      rootView.findViewById<FrameLayout>(ViewIds.pickup_picker_container),
      rootView.findViewById<DateTimePicker>(ViewIds.pickup_picker)!!,
      rootView.findViewById<TextView>(ViewIds.pickup_message), mode
    ),
    DateTimePickerController(
      context, rootView.findViewById<LinearLayout>(ViewIds.dropoff_header)!!,
      rootView.findViewById<TextView>(ViewIds.dropoff_label)!!,
      rootView.findViewById<CheckedTextView>(ViewIds.dropoff_display)!!,
      rootView.findViewById<FrameLayout>(ViewIds.dropoff_picker_container),
      rootView.findViewById<DateTimePicker>(ViewIds.dropoff_picker)!!,
      rootView.findViewById<TextView>(ViewIds.dropoff_message), mode
    )
  )

  init {
    // Each controller keeps a reference to the other one of the pair.
    pickup.setLinkedController(dropoff)
    dropoff.setLinkedController(pickup)
  }

  fun setReadOnly(value: Boolean) {
    pickup.setLocked(value)
    dropoff.setLocked(value)
    // isReadOnly only records the last value passed here; it does not read the controllers' state.
    isReadOnly = value
  }

  var isReadOnly = false
    private set

  fun setOnClickListener(onClickListener: View.OnClickListener) {
    pickup.setOnClickListener(onClickListener)
    dropoff.setOnClickListener(onClickListener)
  }

  fun setOnClickListener(fn: (View) -> Unit) {
    setOnClickListener(View.OnClickListener { fn(it) })
  }

  /**
   * True while either controller is shown, so it stays true until both are collapsed.
   */
  fun isExpanded(): Boolean {
    return pickup.isShown || dropoff.isShown
  }

  fun setZone(zone: DateTimeZone) {
    pickup.setZone(zone)
    dropoff.setZone(zone)
  }

  fun setNow(now: DateTime) {
    dropoff.setNow(now)
    pickup.setNow(now)
  }

  fun updateWithBookingParams(bookingParams: BookingParams) {
    pickup.applyBookingParams(bookingParams)
    dropoff.applyBookingParams(bookingParams)
  }

  interface OnValueChangeListener {
    fun onValueChanged(pickupDate: DateTime, dropoffDate: DateTime)
  }

  // Notifies the listener only when both dates are set and pickup is before dropoff.
  fun addOnValueChangeListener(listener: OnValueChangeListener) {
    // Each picker's listener reads the other controller's current selection, so a change on either
    // side reports the full pair. For example, if dropoff is 12:00, moving pickup to 10:00 reports
    // (10:00, 12:00), while moving it to 12:00 or 13:00 reports nothing. The fromUser flag is
    // ignored.
    pickup.addValueListener(object : DateTimePicker.OnValueChangeListener {
      override fun onValueChange(dateTime: DateTime?, fromUser: Boolean) {
        val dropoffDate = dropoff.selectedDateTime
        if (dateTime != null && dropoffDate != null && dateTime < dropoffDate) {
          listener.onValueChanged(dateTime, dropoffDate)
        }
      }
    })
    dropoff.addValueListener(object : DateTimePicker.OnValueChangeListener {
      override fun onValueChange(dateTime: DateTime?, fromUser: Boolean) {
        val pickupDate = pickup.selectedDateTime
        if (dateTime != null && pickupDate != null && pickupDate < dateTime) {
          listener.onValueChanged(pickupDate, dateTime)
        }
      }
    })
  }

  /**
   * All collections share one listener pair on both pickers. awaitClose keeps the flow open
   * until the collector cancels. trySend never suspends, so a value is dropped if the buffer is
   * full.
   */
  fun valueChanges(): Flow<PricingChangeModel> = callbackFlow {
    val flowListener = object : PickupDropoffHolder.OnValueChangeListener {
      override fun onValueChanged(pickupDate: DateTime, dropoffDate: DateTime) {
        // The result of trySend is not checked, so a value sent after the channel has closed is
        // also lost without notice.
        trySend(PricingChangeModel(pickupDate,dropoffDate))
      }

    }
    // Reading flowListeners here runs its lazy initializer on the first collection, before this
    // listener is added.
    flowListeners.add(flowListener)
    awaitClose { flowListeners.remove(flowListener) }
  }

  // The shared listener pair is added on the first collection.
  private val flowListeners by lazy {
    CopyOnWriteArraySet<OnValueChangeListener>().also { listeners ->
      addOnValueChangeListener(object : OnValueChangeListener {
        override fun onValueChanged(pickupDate: DateTime, dropoffDate: DateTime) {
          // The copy-on-write set iterates a snapshot, so collectors that start or stop during
          // this loop only count from the next change.
          listeners.forEach { it.onValueChanged(pickupDate, dropoffDate) }
        }
      })
    }
  }
}
