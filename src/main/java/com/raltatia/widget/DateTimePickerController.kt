/*
 * Drives one date-time picker that can be linked to a partner controller, keeping a header
 * display, a collapsible picker and the picker's bounds in step. A header click toggles the
 * picker, and opening it hides the linked controller's picker. setNow and applyBookingParams
 * derive the picker's min and max from the current time, the lead-time limit and the booking
 * duration range. When the pickup picker's value changes, onValueChange narrows the linked dropoff
 * picker's bounds, clamps its value into them, then relays the value to every registered value
 * listener. A noTimeDefault controller can sit in a 'no time selected' state, in which
 * selectedDateTime returns null.
 */
package com.raltatia.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.booking.BookingParams
import com.raltatia.activity.search.PickerHolder
import com.raltatia.android.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import app.featureflags.TripSearchSettings
import app.common.DateUtils

/**
 * Manages the display / bookingParams between a linked set of date / time pickers.
 */
class DateTimePickerController(
    private val context: Context,
    private val header: View,
    private val labelView: TextView,
    private val display: CheckedTextView,
    private val pickerContainer: View?,
    private val picker: DateTimePicker,
    pickerCollapseButton: View?,
    private val mode: PickerMode,
    private val noTimeDefault: Boolean = false,
) : DateTimePicker.OnValueChangeListener,
    PickerHolder {
    /**
     * onValueChange rewrites this controller's bounds only when this one is the pickup picker and
     * the linked one is the dropoff picker.
     */
    private var parentController: DateTimePickerController? = null
    /**
     * Set by setNow; until then the bounds that applyBookingParams adds to it come out null.
     */
    private var now: DateTime? = null
    private var onClickListener: View.OnClickListener? = null
    private var listener: PickerHolder.Listener? = null
    /**
     * While true, show() returns early, so the picker cannot be opened from the header or from
     * code.
     */
    private var locked: Boolean = false
    /**
     * A zero offset makes now itself the pickup picker's earliest choice.
     */
    private val minimumOffset = Period().withHours(0)
    /**
     * The latest pickup lies this many days past now; applyBookingParams reads the value from
     * TripSearchSettings again.
     */
    private var maximumFuturePickup = Period().withDays(TripSearchSettings.getMaxLeadTime())
    /**
     * setNow uses this gap from now as the starting value of a non-pickup picker, and
     * applyBookingParams raises it to at least minimumRental.
     */
    private var defaultPickupOffset = Period().withHours(8)
    private var enabled: Boolean = true
    private val valueListeners = ArrayList<DateTimePicker.OnValueChangeListener>()
    private var maximumRental: Period
    private var minimumRental: Period
    /**
     * While true the display shows the no-time text, but selectedDateTime returns null only when
     * noTimeDefault is also set.
     */
    private var noTimeSelected: Boolean = noTimeDefault
    private val selectableBackgroundRes: Int
    private val highlightDrawable: Drawable

    /**
     * The picker reports its changes to onValueChange on this controller; header and collapse
     * clicks are wired once here.
     */
    init {
        header.setOnClickListener { onHeaderClick(it) }
        picker.setOnValueChangeListener(this)

        val outValue = TypedValue()
        // With resolveRefs set to true this yields the resource ID of the theme's
        // selectableItemBackground, which unhighlight restores.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        selectableBackgroundRes = outValue.resourceId

        // LayerDrawable draws its layers in array order, so the selectable background is drawn
        // over the sidebar drawable.
        highlightDrawable =
            LayerDrawable(
                arrayOf(
                    ContextCompat.getDrawable(context, R.drawable.carrot_sidebar),
                    ContextCompat.getDrawable(context, selectableBackgroundRes),
                ),
            )

        // These 1 hour and 28 day limits hold until applyBookingParams replaces them.
        minimumRental = Period().withHours(1)
        maximumRental = Period().withDays(28)

        pickerCollapseButton?.setOnClickListener { onCollapseClick(it) }
    }

    val headerBottom: Int
        get() = header.bottom

    /**
     * Null only for a noTimeDefault controller in the no-time state; otherwise the picker's own
     * value.
     */
    val selectedDateTime
        get(): DateTime? =
            if (noTimeDefault && noTimeSelected) {
                null
            } else {
                picker.dateTime
            }
    val maxBookingDuration: Period
        get() = maximumRental
    val minBookingDuration: Period
        get() = minimumRental
    /**
     * Unlike selectedDateTime, this ignores the no-time state.
     */
    val pickerDateTime
        get() = picker.dateTime
    val isShown: Boolean
        get() = picker.visibility == View.VISIBLE
    /**
     * The pickup or dropoff role comes from the picker's view ID, so a picker with neither ID gets
     * neither role's bound logic.
     */
    private val isDropoffPicker: Boolean
        get() = picker.id == R.id.dropoff_picker
    private val isPickupPicker: Boolean
        get() = picker.id == R.id.pickup_picker

    private fun toggle() {
        if (picker.visibility == View.VISIBLE) {
            hide()
        } else {
            show()
        }
    }

    /**
     * The outside click listener runs even when the controller is disabled and the tap did not
     * toggle anything.
     */
    private fun onHeaderClick(view: View) {
        if (enabled) {
            toggle()
        }

        onClickListener?.onClick(view)
    }

    /**
     * Collapsing commits the current value by clearing the no-time state and notifying listeners,
     * which hide() alone does not do.
     */
    private fun onCollapseClick(view: View) {
        hide()
        notifyValueListeners()
    }

    private fun setMaxDateTime(dateTime: DateTime?) {
        picker.maxDateTime = dateTime
    }

    private fun setMinDateTime(dateTime: DateTime?) {
        picker.minDateTime = dateTime
    }

    /**
     * Locking first closes an open picker, then blocks show().
     */
    fun setLocked(locked: Boolean) {
        if (locked) {
            hide()
        }

        this.locked = locked
    }

    /**
     * withZone keeps the same instant and changes only the zone used for display and bounds.
     */
    fun setZone(zone: DateTimeZone) {
        now = now?.withZone(zone)
        picker.setZone(zone)
    }

    fun highlight() {
        header.setBackgroundDrawable(highlightDrawable)
        display.isChecked = true
    }

    /**
     * In RENTAL mode the header is hidden while the picker is open and comes back in hide();
     * opening this picker closes the linked one and tells the PickerHolder listener.
     */
    fun show() {
        if (locked) {
            return
        }

        display.isActivated = true
        picker.visibility = View.VISIBLE
        pickerContainer?.setVisibility(View.VISIBLE)
        if (mode == PickerMode.RENTAL) {
            header.visibility = View.GONE
        }

        parentController?.hide()

        listener?.onShown(this)
    }

    fun setDisplayText(resId: Int) {
        display.setText(resId)
    }

    /**
     * Example: with noTimeDefault and noTimeSelected both true, the no-time string shows even for
     * a non-null dateTime; otherwise the text is formatted against now.
     */
    fun updateDisplay(dateTime: DateTime?) {
        if (dateTime == null || (noTimeDefault && noTimeSelected)) {
            display.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.brand_purple_base,
                ),
            )
            display.setText(R.string.no_time_selected_field)
        } else {
            display.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.system_graphite_base,
                ),
            )
            display.text = DateUtils.formatDateTime(picker.context, now, dateTime, true)
        }
    }

    /**
     * Example: a default offset of 8 h with a 24 h minimum booking becomes 24 h, while a 1 h
     * minimum leaves it at 8 h.
     */
    fun applyBookingParams(bookingParams: BookingParams) {
        minimumRental = bookingParams.minBookingDuration.toPeriod()
        maximumRental = bookingParams.maxBookingDuration.toPeriod()
        maximumFuturePickup = Period().withDays(TripSearchSettings.getMaxLeadTime())

        if (defaultPickupOffset.toStandardDuration().isShorterThan(minimumRental.toStandardDuration())) {
            defaultPickupOffset = minimumRental
        }

        // The pickup picker spans now to now plus the lead time; the dropoff picker spans the
        // linked selection plus the minimum to plus the maximum, and keeps its old bounds when
        // that selection is null.
        if (isPickupPicker) {
            picker.minDateTime = now?.plus(minimumOffset)
            picker.maxDateTime = now?.plus(maximumFuturePickup)
            picker.refresh()
        } else if (isDropoffPicker) {
            val dropoffTime = parentController?.selectedDateTime

            if (dropoffTime != null) {
                picker.minDateTime = dropoffTime.plus(minimumRental)
                picker.maxDateTime = dropoffTime.plus(maximumRental)
                picker.refresh()
            }
        }
    }

    /**
     * Listeners are kept in order of addition, and adding one twice makes it get each notification
     * twice.
     */
    fun addValueListener(listener: DateTimePicker.OnValueChangeListener) {
        valueListeners.add(listener)
    }

    fun hide() {
        display.isActivated = false
        picker.visibility = View.GONE
        pickerContainer?.setVisibility(View.GONE)
        if (mode == PickerMode.RENTAL) {
            header.visibility = View.VISIBLE
        }
    }

    fun unhighlight() {
        header.setBackgroundResource(selectableBackgroundRes)
        display.isChecked = false
    }

    /**
     * Each listener gets the picker's value with userChanged false.
     */
    fun notifyValueListeners() {
        noTimeSelected = false
        updateDisplay(picker.dateTime)
        for (listener in valueListeners) {
            listener.onValueChange(picker.dateTime, false)
        }
    }

    /**
     * A null date leaves the picker untouched and only switches the controller to the no-time
     * state and display.
     */
    fun setDateTime(dateTime: DateTime?) {
        if (dateTime != null) {
            noTimeSelected = false
            picker.setDateTime(dateTime)
        } else {
            noTimeSelected = true
            updateDisplay(null)
        }
    }

    fun setDefaultPickupOffset(hours: Int) {
        defaultPickupOffset = Period().withHours(hours)
    }

    fun setLabel(resId: Int) {
        labelView.setText(resId)
    }

    /**
     * In OWNER_BLOCK mode the bounds end at CarCalendarView.lastDayOfWeek(now), and the pickup
     * bound is minimumRental earlier, so a block of at least that length still fits before it.
     */
    fun setNow(now: DateTime) {
        this.now = now
        picker.setNow(now)

        if (mode == PickerMode.RENTAL || mode == PickerMode.CHECKOUT) {
            if (isPickupPicker) {
                setMaxDateTime(now.plus(maximumFuturePickup))
            } else {
                // Any picker that is not the pickup one starts at now plus defaultPickupOffset,
                // for example 8 hours ahead by default.
                setDateTime(now.plus(defaultPickupOffset))
            }
        }

        if (mode == PickerMode.OWNER_BLOCK) {
            val max = CarCalendarView.lastDayOfWeek(now)

            if (isPickupPicker) {
                setMaxDateTime(max.minus(minimumRental))
            }

            if (isDropoffPicker) {
                setMaxDateTime(max)
            }
        }
    }

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setLinkedController(other: DateTimePickerController) {
        parentController = other
    }

    fun setListener(listener: PickerHolder.Listener) {
        this.listener = listener
    }

    /**
     * Only a user change clears the no-time state; changes made in code keep it.
     */
    override fun onValueChange(dateTime: DateTime?, userChanged: Boolean) {
        if (userChanged) {
            noTimeSelected = false
        }

        unhighlight()
        updateDisplay(dateTime)

        val parentController = parentController
        // Example in RENTAL with a 1 h to 28 day range: a pickup of 10:00 gives the dropoff a
        // range of 11:00 up to 10:00 twenty-eight days later, and a dropoff of 09:00 is moved to
        // 11:00.
        if (isPickupPicker && parentController != null) {
            val parentDropoffTime = parentController.pickerDateTime

            if (parentController.isDropoffPicker) {
                // Outside RENTAL and CHECKOUT the gap is a fixed hour and the upper bound is
                // lastDayOfWeek(now) rather than the booking range.
                var parentMin =
                    if (mode == PickerMode.RENTAL || mode == PickerMode.CHECKOUT) {
                        dateTime?.plus(minimumRental)
                    } else {
                        dateTime?.plusHours(1)
                    }

                if (parentMin != null) {
                    parentController.setMinDateTime(parentMin)
                    if (parentDropoffTime.isBefore(parentMin)) {
                        parentController.setDateTime(parentMin)
                    }
                }

                var parentMax =
                    if (mode == PickerMode.RENTAL || mode == PickerMode.CHECKOUT) {
                        dateTime?.plus(maximumRental)
                    } else {
                        CarCalendarView.lastDayOfWeek(now)
                    }

                if (parentMax != null) {
                    parentController.setMaxDateTime(parentMax)
                    if (parentDropoffTime.isAfter(parentMax)) {
                        parentController.setDateTime(parentMax)
                    }
                }

                // The refresh and display update run after both bounds and any clamping, so the
                // dropoff shows its final value.
                parentController.picker.refresh()
                parentController.updateDisplay(parentController.selectedDateTime)
            }
        }

        // Listeners get userChanged false whatever flag arrived.
        for (listener in valueListeners) {
            listener.onValueChange(dateTime, false)
        }
    }

    /**
     * Does nothing unless noTimeDefault is set.
     */
    fun setPickerPending() {
        if (noTimeDefault) {
            noTimeSelected = true
            updateDisplay(null)
        }
    }

    enum class PickerMode {
        /**
         * The picker is configured for RENTAL.
         */
        RENTAL,

        /**
         * The picker is configured for CHECKOUT.
         */
        CHECKOUT,

        /**
         * The picker is configured for OWNER_BLOCK.
         */
        OWNER_BLOCK,
    }
}
