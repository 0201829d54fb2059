package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import app.common.DateUtils
import app.ext.addMinutes
import app.ext.roundDownDate2
import com.raltatia.android.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.IllegalFieldValueException
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * A widget for date and time selection. Implements a 12 hour clock. Minute increments based on [MINUTES_INCREMENT]. Hour and minute wraps around.
 *
 *
 *
 * Keeps track of start date time, end date time, selected date time, and now date time.
 *
 * The Start date time and End date time are set using the corresponding [minDateTime] and [maxDateTime] setters.
 *
 * The Now date time can be set using [setNow] and should match the datetime in which the Picker emerged, i.e. "today".
 *
 * Use [setOnValueChangeListener] to execute a method anytime the displayed and selected DateTime changes.
 */
class DateTimePicker : LinearLayout {
    // values
    private var nowDateTime: DateTime? = null
    /**
     * Compared with the freshly built picker value to tell whether a nonexistent local hour was
     * reached moving backward or forward in time.
     */
    private var selectedDateTime: DateTime? = null
    private var lastSelectedDateTime: DateTime? = null
    /**
     * A null is stored as is. Any other value is stored after passing through addMinutes with
     * MINUTES_INCREMENT, so reading it back differs from what was assigned.
     */
    var minDateTime: DateTime? = null
        set(min) {
            field = if (min == null) {
                min
            } else {
                min.addMinutes(MINUTES_INCREMENT)
            }
        }
    /**
     * A null is stored as is. Any other value is stored rounded by roundDownDate2 to
     * MINUTES_INCREMENT.
     */
    var maxDateTime: DateTime? = null
        set(max) {
            field = if (max == null) {
                max
            } else {
                max.roundDownDate2(MINUTES_INCREMENT)
            }
        }
    private var onValueChangeListener: OnValueChangeListener? = null
    /**
     * The quarter-hours shown by the minute wheel. Keep this in step with MINUTES_INCREMENT,
     * because syncing floors the minute to the nearest listed value.
     */
    private val minuteValues = intArrayOf(0, 15, 30, 45)

    private var dateFormatter: DateTimeFormatter? = null

    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.date_time_picker, this)
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        // The parent's save and restore skips this view and its inner pickers, so their values
        // always come from selectedDateTime through refresh.
        isSaveFromParentEnabled = false
        isSaveEnabled = true
        dateFormatter =
            DateTimeFormat.forPattern(context.getString(R.string.date_picker_format))

        // Create objects
        val pickers =
            arrayOf(R.id.date_picker, R.id.hours_picker, R.id.minutes_picker, R.id.am_pm_picker)
                .map { findViewById<View>(it) as NumberPicker }
        for (picker in pickers) {
            // Keeps the inner text field of each NumberPicker from taking focus, so values change
            // only by scrolling or tapping.
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { picker, oldVal, newVal ->
                onPickerValueChanged(
                    picker,
                    oldVal,
                    newVal
                )
            }
        }

        refresh()
    }

    private fun onPickerValueChanged(
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        // Runs before the wheels are read, so a day or AM/PM change caused by the hour wheel
        // wrapping is part of the new date.
        handleWrapAround(picker, oldVal, newVal)
        val newDate = dateTimeFromDisplayedDates
        if (newDate != null && selectedDateTime != newDate) {
            updateDateTime(newDate, false, true)
        }
    }

    private fun updateDateTime(
        newDate: DateTime,
        force: Boolean,
        fromUserInput: Boolean
    ) {
        // After rounding, a listener may hear the value from setSelectedDateTime with
        // fromUserInput false. It may then hear it again below with the caller's flag.
        val zonedDate = newDate.withZone(baseDateTime.zone)
        val roundedDate = zonedDate?.let { DateUtils.ceilToMinutes(it, MINUTES_INCREMENT) }
        setSelectedDateTime(roundedDate)
        clampSelectedToRange()
        if (selectedDateTime != lastSelectedDateTime) {
            /*
                Update the displayed date/time in either of two situations:
                    1. force is explicitly forces resyncing
                    2. the new date is different than the selected and date most recently loaded
                 */if (force || selectedDateTime != newDate) {
                syncPickersToSelected()
            }

            // update what the last selected date is
            lastSelectedDateTime = roundedDate
            val inRange = if (selectedDateTime == null || minDateTime == null) {
                true
            } else {
                selectedDateTime!!.compareTo(minDateTime) >= 0
            }
            val inRangeMax = if (selectedDateTime == null || maxDateTime == null) {
                inRange
            } else {
                inRange && selectedDateTime!!.compareTo(maxDateTime) <= 0
            }
            if (inRangeMax) {
                onValueChangeListener?.onValueChange(selectedDateTime, fromUserInput)
            }
        } else {
            if (roundedDate != selectedDateTime) {
                syncPickersToSelected()
            }
            lastSelectedDateTime = roundedDate
        }
    }

    /**
     * Only the hour wheel wraps. Index 11 to 0 means 11 to 12 o'clock, which is a forward roll.
     * Index 0 to 11 is a backward roll.
     */
    private fun handleWrapAround(picker: NumberPicker, oldVal: Int, newVal: Int) {
        // handle roll forward/backward
        if (picker === findViewById<View>(R.id.hours_picker)) {
            if (oldVal == picker.maxValue && newVal == picker.minValue) {
                rollForward()
            } else if (oldVal == picker.minValue && newVal == picker.maxValue) {
                rollBackward()
            }
        }
    }

    /**
     * Sets the min, max and displayed values based on [minDateTime], [maxDateTime] and [nowDateTime]
     */
    private fun updateDisplayedValues() {
        // days
        // first get the difference in days between the min and the max date
        var daysDiff = MAX_DAYS
        if (minDateTime != null && maxDateTime != null) {
            // Inclusive count of calendar days. For example, a min on day D and a max on day D+2
            // give 2 + 1 = 3 entries.
            daysDiff = Days.daysBetween(minDateTime!!.withTimeAtStartOfDay(), maxDateTime!!.withTimeAtStartOfDay())
                .days + 1
        }
        val displayedDays = arrayOfNulls<String>(daysDiff)
        var i = 0
        while (i < daysDiff) {
            // Entry i stands for baseDateTime plus i days. Reading the wheel relies on the same
            // mapping.
            val date = baseDateTime.plusDays(i)
            displayedDays[i] =
                if (nowDateTime?.withTimeAtStartOfDay() == date.withTimeAtStartOfDay()) context.getString(R.string.today) else dateFormatter?.print(date)
            i++
        }
        var picker = findViewById<View>(R.id.date_picker) as NumberPicker
        // NumberPicker rejects displayedValues shorter than its current range, so maxValue is
        // lowered first when the list shrinks.
        picker.maxValue = Math.min(displayedDays.size - 1, picker.maxValue)
        picker.displayedValues = displayedDays
        picker.maxValue = displayedDays.size - 1
        picker.wrapSelectorWheel = false

        // hours
        val displayedHours = arrayOfNulls<String>(12)
        // Index 0 shows 12 but stands for hour 0 (AM) or 12 (PM). The index is always hourOfDay %
        // 12.
        displayedHours[0] = "12"
        i = 1
        while (i <= (displayedHours.size - 1)) {
            displayedHours[i] = i.toString()
            i++
        }
        picker = findViewById<View>(R.id.hours_picker) as NumberPicker
        picker.displayedValues = displayedHours
        picker.maxValue = displayedHours.size - 1
        picker.wrapSelectorWheel = true

        // minutes
        val displayedMinutes = Array(minuteValues.size) { "" }
        i = 0
        while (i <= displayedMinutes.size - 1) {
            displayedMinutes[i] = if (i == 0) "00" else Integer.toString(minuteValues.get(i))
            i++
        }
        picker = findViewById<View>(R.id.minutes_picker) as NumberPicker
        picker.displayedValues = displayedMinutes
        picker.maxValue = displayedMinutes.size - 1
        try {
            picker.wrapSelectorWheel = true
        } catch (e: IllegalStateException) {
            // Nothing to do
        }

        // am/pm
        val displayedAmPm = arrayOfNulls<String>(2)
        displayedAmPm[0] = context.getString(R.string.am)
        displayedAmPm[1] = context.getString(R.string.pm)
        picker = findViewById<View>(R.id.am_pm_picker) as NumberPicker
        picker.displayedValues = displayedAmPm
        picker.maxValue = displayedAmPm.size - 1
        picker.wrapSelectorWheel = false
    }

    private val dateTimeFromDisplayedDates: DateTime?
        /**
         * Creates a date and time based on the user-selected date, hour, minute, and AM/PM.
         *
         * @return The newly created Date and time
         */
        private get() {
            if (nowDateTime == null) {
                return null
            }
            val datePicker = findViewById<View>(R.id.date_picker) as NumberPicker
            val hourPicker = findViewById<View>(R.id.hours_picker) as NumberPicker
            val amPmPicker = findViewById<View>(R.id.am_pm_picker) as NumberPicker
            val minutePicker = findViewById<View>(R.id.minutes_picker) as NumberPicker
            var hour = hourPicker.value
            if (amPmPicker.value == 1) {
                // Index 3 with PM gives 15. Index 0 with PM gives 12.
                hour += 12
            }
            val minutes = minuteValues[minutePicker.value]
            val result = baseDateTime
                .plusDays(datePicker.value)
                .withMinuteOfHour(minutes)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0)
            return try {
                result.withHourOfDay(hour)
            } catch (e: IllegalFieldValueException) {
                if (lastSelectedDateTime == null) {
                    // No previous selection, pick the later hour
                    result.withHourOfDay(hour + 1)
                } else if (result.toLocalDateTime()?.withHourOfDay(hour)?.isBefore(lastSelectedDateTime?.toLocalDateTime()) == true) {
                    // Moving back in time, go earlier
                    result.withHourOfDay(hour - 1)
                } else {
                    result.withHourOfDay(hour + 1)
                }
            }
        }

    /**
     * Sets the Picker's pickers (day, hour, etc.) values (dates, times, etc.) to match [selectedDateTime].
     */
    private fun syncPickersToSelected() {
        if (selectedDateTime == null) {
            return
        }
        val dayPicker = findViewById<View>(R.id.date_picker) as NumberPicker
        val hourPicker = findViewById<View>(R.id.hours_picker) as NumberPicker
        val amPmPicker = findViewById<View>(R.id.am_pm_picker) as NumberPicker
        val minutePicker = findViewById<View>(R.id.minutes_picker) as NumberPicker

        // fix day being out of range
        val backInTime = selectedDateTime!!.isBefore(baseDateTime)
        if (backInTime) {
            // A selection earlier than the base day shows the first day.
            dayPicker.value = 0
        } else {
            val diffInDays = Days
                .daysBetween(baseDateTime.toLocalDate(), selectedDateTime!!.toLocalDate())
                .days
            // Capped at MAX_DAYS - 1 entries from the base day.
            dayPicker.value = Math.min(diffInDays, MAX_DAYS - 1)
        }

        // fix hour value
        val hour = selectedDateTime!!.hourOfDay % 12
        hourPicker.value = hour

        // fix minute error
        val minute = selectedDateTime!!.minuteOfHour
        // Floors to the nearest listed value. For example, minute 37 selects index 2, which is 30.
        for (i in minuteValues.indices.reversed()) {
            if (minute >= minuteValues[i]) {
                minutePicker.value = i
                break
            }
        }

        // fix ambpm error
        val isAM = selectedDateTime!!.hourOfDay < 12
        amPmPicker.value = if (isAM) 0 else 1
    }

    /**
     *  Toggles AM/PM after the hour wheel wrapped backward, rolling the date back 1 day when it was AM
     *  (as if the displayed time went from 12:00 am to 11:00 pm)
     */
    private fun rollBackward() {
        val amPmPicker = findViewById<View>(R.id.am_pm_picker) as NumberPicker
        val dayPicker = findViewById<View>(R.id.date_picker) as NumberPicker
        val amPosition = amPmPicker.value
        // Leaving AM means the wheel went from 12 AM back to 11 PM, so the day moves back. It
        // stays put at the first day.
        amPmPicker.value = if (amPosition == 0) 1 else 0
        var dayValue = dayPicker.value
        if (amPosition == 0) {
            dayValue--
            if (dayValue >= dayPicker.minValue) {
                dayPicker.value = dayValue
            }
        }
    }

    /**
     *  Toggles AM/PM after the hour wheel wrapped forward, rolling the date forward 1 day when it was PM
     *  (as if the displayed time went from 11:00 pm to 12:00 am)
     */
    private fun rollForward() {
        val amPmPicker = findViewById<View>(R.id.am_pm_picker) as NumberPicker
        val dayPicker = findViewById<View>(R.id.date_picker) as NumberPicker
        val amPosition = amPmPicker.value
        // Leaving PM means the wheel went from 11 PM to 12 AM, so the day moves forward. It stays
        // put at the last day.
        amPmPicker.value = if (amPosition == 0) 1 else 0
        val dayValue = dayPicker.value
        if (amPosition == 1) {
            if (dayValue + 1 <= dayPicker.maxValue) {
                dayPicker.value = dayValue + 1
            }
        }
    }

    /**
     * The Start time used as the base of displayed values.
     */
    private val baseDateTime: DateTime
        /**
         * Day 0 of the date wheel. Both reading and syncing the wheels use it as their origin.
         */
        private get() = (minDateTime ?: (nowDateTime ?: DateTime.now())).addMinutes(MINUTES_INCREMENT)

    /**
     * Verifies that the [selectedDateTime] is between [minDateTime] and [maxDateTime].
     * If the [selectedDateTime] is outside of the range, then sets it to some time within the range.
     */
    private fun clampSelectedToRange() {
        // Uses the fallback chain of dateTime, so a null selection is still checked against min
        // and max.
        val selectedDate = this.dateTime
        if (minDateTime != null && selectedDate.isBefore(minDateTime)) {
            setSelectedDateTime(minDateTime?.let { it.addMinutes(MINUTES_INCREMENT) })
        } else if (maxDateTime != null && selectedDate.isAfter(maxDateTime)) {
            setSelectedDateTime(maxDateTime)
        }
    }

    /**
     * Sets the selected datetime and runs any listeners related to selection change.
     */
    private fun setSelectedDateTime(newValue: DateTime?) {
        // Every call notifies the listener, even when the value is unchanged, always with
        // fromUserInput false.
        selectedDateTime = newValue
        // Notify the listener
        onValueChangeListener?.onValueChange(selectedDateTime, false)
    }

    /**
     * Refreshes all picker components.
     */
    fun refresh() {
        // Order matters. The wheel ranges must exist before values are clamped and written into
        // them.
        updateDisplayedValues()
        clampSelectedToRange()
        syncPickersToSelected()
    }

    /**
     * The date and time selected in the Picker.
     */
    val dateTime: DateTime
        get() = selectedDateTime
            ?: minDateTime
            ?: nowDateTime
            ?: DateTime.now()

    fun setDateTime(newDate: DateTime) {
        updateDateTime(newDate, true, false)
    }

    /**
     * Set a listener that runs anytime the Picker's value changes.
     * @param onValueChangeListener [OnValueChangeListener] The listener
     */
    fun setOnValueChangeListener(onValueChangeListener: OnValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener
    }

    fun setOnValueChangeListener(fn: (newValue: DateTime?) -> Unit) {
        this.onValueChangeListener = ValueChangeAdapter(fn)
    }

    /**
     * Sets the value for [nowDateTime]
     * @param now The new date and time for now.
     */
    fun setNow(now: DateTime) {
        nowDateTime = now
        // Raises the lower bound to now when it is missing or earlier. Assignment passes through
        // the setter's adjustment.
        if (minDateTime == null || minDateTime!!.isBefore(now)) {
            minDateTime = now
        }
        if (maxDateTime == null || maxDateTime!!.isBefore(now)) {
            // A missing or past upper bound becomes now plus MAX_DAYS.
            maxDateTime = now.plusDays(MAX_DAYS)
        }
        // Ranges are rebuilt before setDateTime so the wheels can hold the new value.
        updateDisplayedValues()
        // Resets the selection to now, discarding any earlier selection.
        setDateTime(now)
        refresh()
    }

    /**
     * Sets the timezone for all DateTimes in the widget (now, start, and end DateTimes)
     * @param zone The new time zone
     */
    fun setZone(zone: DateTimeZone) {
        nowDateTime = nowDateTime?.withZone(zone)

        setSelectedDateTime(selectedDateTime?.withZone(zone))
        lastSelectedDateTime = lastSelectedDateTime?.withZone(zone)

        // Reassigning runs the setters again, so the min and max adjustments are applied once more
        // on every call.
        minDateTime = minDateTime?.withZone(zone)
        maxDateTime = maxDateTime?.withZone(zone)
        refresh()
        // Notifies with the fallback value of dateTime, which is never null.
        onValueChangeListener?.onValueChange(this.dateTime, false)
    }

    fun interface OnValueChangeListener {
        /**
         * Called upon a change of the current value.
         *
         * @param newValue  The updated value.
         */
        fun onValueChange(newValue: DateTime?, fromUserInput: Boolean)
    }

    companion object {
        private const val MINUTES_INCREMENT = 15
        private const val MAX_DAYS =
            240 // the max number of days a user can advance in time
    }
}
