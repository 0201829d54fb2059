/*
 * Presents a duration as a row of NumberPicker wheels and turns their values into a Joda Period.
 * The increment setting decides which wheels are visible. It also decides how period and
 * applyPeriod map between a Period and the wheels: either days, hours and quarter hours, or weeks
 * and days. Every wheel change goes through one shared listener, which then notifies the
 * registered OnValueChangeListener. In FIFTEEN_MINUTES it first clamps the period against
 * minPeriod and maxPeriod, measured from startTime, and writes the result back. In ONE_DAY it
 * first recomputes the week and day ranges.
 */
package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.raltatia.android.R
import ext.hide
import ext.show
import org.joda.time.Period
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Weeks

class DurationPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Single-method interface, so a Kotlin lambda can be passed by SAM conversion.
     */
    fun interface OnValueChangeListener {
        fun onValueChange(period: Period)
    }

    /** Controls which pickers are shown and how the period is represented.
     * This enum only controls the visibility of the picker controls.
     */
    enum class Increment {
        /** Days, hours and minutes in 15 minute steps. The weeks control is hidden.
         */
        FIFTEEN_MINUTES,
        /** Only whole day increments. No hour or minute controls are displayed.
         */
        ONE_DAY,
    }

    /**
     * The field is written before the show call because showOneDayControls reads period and calls
     * applyPeriod, and both branch on the new value.
     */
    var increment = Increment.FIFTEEN_MINUTES
        set(value) {
            field = value
            when (value) {
                Increment.FIFTEEN_MINUTES -> showFifteenMinuteControls()
                Increment.ONE_DAY -> showOneDayControls()
            }
        }

    /**
     * Bounds for the selected period, compared relative to [startTime].
     */
    private var minPeriod: Period? = null
    /**
     * Null means no upper bound.
     */
    private var maxPeriod: Period? = null

    /**
     * Reference instant for the bound checks; while null, clampToBounds leaves the period
     * unchanged.
     */
    var startTime: DateTime? = null

    /**
     * These constants represent the possible minute values when this widget is configured with
     * [DurationPicker.Increment.FIFTEEN_MINUTES]. These values are eventually used as display values on
     * a [NumberPicker]
     */
    private val minuteIntervals = intArrayOf(0, 15, 30, 45)

    /**
     * Only one listener is kept; a later registration replaces the earlier one.
     */
    private var listener: OnValueChangeListener? = null


    /**
     * Maxima are set before any value is applied, so the values written by applyPeriod fall inside
     * the wheel ranges. The minutes wheel holds indices 0..3 into minuteIntervals and shows their
     * labels.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.duration_picker, this)
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        setWeeksPickerMaxValue(4)
        setDaysPickerMaxValue(7)
        setHoursPickerMaxValue(23)
        findViewById<NumberPicker>(R.id.minutes_picker)!!.displayedValues =
            minuteIntervals.map { it.toString() }.toTypedArray()
        findViewById<NumberPicker>(R.id.minutes_picker)!!.maxValue =
            minuteIntervals.size - 1
        try {
            findViewById<NumberPicker>(R.id.minutes_picker)!!.wrapSelectorWheel = true
        } catch (e: IllegalStateException) {
            // wrapping is optional; the picker keeps its default
        }
        // minPeriod is never set back to null, because setMinPeriod ignores null, which keeps the
        // !! in clampToBounds from failing. Applying it starts the wheels at 0 days, 0 hours, 15
        // minutes.
        minPeriod = Period().withMinutes(minuteIntervals[1])
        applyPeriod(minPeriod)
        // Shared by all four wheels; it ignores which wheel changed and rereads the whole period.
        val onDurationChange = NumberPicker.OnValueChangeListener { _, _, _ ->
            when (increment) {
                Increment.FIFTEEN_MINUTES -> {
                    emitPeriod()
                }
                Increment.ONE_DAY -> {
                    refreshAndEmit()
                }
            }
        }
        findViewById<NumberPicker>(R.id.weeks_picker)!!.setOnValueChangedListener(onDurationChange)
        findViewById<NumberPicker>(R.id.days_picker)!!.setOnValueChangedListener(onDurationChange)
        findViewById<NumberPicker>(R.id.hours_picker)!!.setOnValueChangedListener(onDurationChange)
        findViewById<NumberPicker>(R.id.minutes_picker)!!.setOnValueChangedListener(onDurationChange)
    }

    /**
     * Both bounds are compared as durations from startTime, so a day or week counts with its real
     * length from that instant, for example across a daylight-saving change. With startTime null
     * neither check runs and the input is applied unchanged. Example: minPeriod 15 minutes, input
     * 0 minutes gives 15 minutes.
     */
    fun clampToBounds(period: Period): Period {
        var clamped = period

        startTime?.let { start ->
            if (clamped.toDurationFrom(start).isShorterThan(minPeriod!!.toDurationFrom(start))) {
                clamped = minPeriod!!
            }
        }

        // Skipped when maxPeriod or startTime is null.
        maxPeriod?.let { max ->
            startTime?.let { start ->
                if (period.toDurationFrom(start).isLongerThan(max.toDurationFrom(start))) {
                    clamped = max
                }
            }
        }

        // Writing back keeps the wheels showing what the listener is told, e.g. a 0-minute
        // selection snaps to the minimum.
        applyPeriod(clamped)
        return clamped
    }

    private fun emitPeriod() {
        val duration = clampToBounds(period)
        listener?.onValueChange(duration)
    }

    /**
     * The day range depends on the current week count, so ranges are recomputed before notifying;
     * this path does no bound clamping.
     */
    private fun refreshAndEmit() {
        updatePickerRanges()
        listener?.onValueChange(period)
    }

    private fun showFifteenMinuteControls() {
        findViewById<FrameLayout>(R.id.weeks_container)!!.hide()
        findViewById<FrameLayout>(R.id.days_container)!!.show()
        findViewById<FrameLayout>(R.id.hours_container)!!.show()
        findViewById<FrameLayout>(R.id.minutes_container)!!.show()
    }

    /**
     * The clampToBounds result is ignored; only its write to the wheels matters. Without startTime
     * this leaves 1 week, 0 days selected.
     */
    private fun showOneDayControls() {
        findViewById<FrameLayout>(R.id.weeks_container)!!.show()
        findViewById<FrameLayout>(R.id.days_container)!!.show()
        findViewById<FrameLayout>(R.id.hours_container)!!.hide()
        findViewById<FrameLayout>(R.id.minutes_container)!!.hide()
        updatePickerRanges()
        clampToBounds(Period.weeks(1))
    }

    private fun refreshOneDayRanges() {
        updatePickerRanges()
    }

    /**
     * Writes a period onto the wheels of the current increment; null is ignored.
     */
    private fun applyPeriod(period: Period?) {
        period ?: return
        when (increment) {
            Increment.FIFTEEN_MINUTES -> {
                // The weeks control is hidden here, so a period's weeks count as days.
                setDaysPickerValue(period.weeks * 7 + period.days)
                setHoursPickerValue(period.hours)
                // Minutes snap down to the nearest quarter: 20 gives index 1 (15), 50 gives index
                // 3 (45). A negative value matches no interval and leaves the wheel as it was.
                val minutes = period.minutes
                // check if minute matches a known interval
                for (i in minuteIntervals.size - 1 downTo 0) {
                    if (minutes >= minuteIntervals[i]) { // set minutes based on known intervals
                        findViewById<NumberPicker>(R.id.minutes_picker)!!.value = i
                        break
                    }
                }
                return
            }
            Increment.ONE_DAY -> {
                // Splits into standard 7-day weeks plus remaining days, capped at the days wheel
                // maximum. Example: 10 days gives week 1, day min(3, max); 7 days gives week 1,
                // day 0.
                val week = period.toStandardWeeks().weeks
                val multiplier = 7
                val day = Math.min(
                    period.toStandardDays().days - (week * multiplier),
                    findViewById<NumberPicker>(R.id.days_picker)!!.maxValue
                )
                setWeeksPickerValue(week)
                setDaysPickerValue(day)
                return
            }
        }
    }

    /**
     * Example: current 10 days, max 20 days gives weeks 0..2 and days 0..6.
     */
    private fun updatePickerRanges() {
        val current = period.toStandardDays().days
        val max = maxPeriod?.toStandardDays()?.days

        val weeksRange = getWeeksRange(max)
        val daysRange  = getDaysRange(current, max)

        findViewById<NumberPicker>(R.id.weeks_picker)!!.minValue = weeksRange.start
        setWeeksPickerMaxValue(weeksRange.endInclusive)

        findViewById<NumberPicker>(R.id.days_picker)!!.minValue = daysRange.start
        setDaysPickerMaxValue(daysRange.endInclusive)
    }

    /**
     * With a bound, weeks run up to the whole weeks in maxDays (20 gives 0..2); without one, up to
     * the largest count Joda's Weeks can hold.
     */
    private fun getWeeksRange(maxDays: Int?): IntRange {
        return if (maxDays != null) {
            0..(maxDays / 7)
        } else {
            0..Weeks.MAX_VALUE.weeks
        }
    }

    /**
     * Below one week the day wheel starts at 1, so the period cannot be zero. In the last week
     * allowed by maxDays it stops at the remaining days, otherwise at 6. Example: current 10, max
     * 12 gives 0..5; current 3, max 20 gives 1..6.
     */
    private fun getDaysRange(currentDays: Int, maxDays: Int?): IntRange {
        val min = if (currentDays / 7 == 0) 1 else 0
        val max = maxDays?.let { maxLimit ->
            if (currentDays / 7 == maxLimit / 7) {
                maxLimit - (currentDays / 7) * 7
            } else 6
        } ?: 6
        return min..max
    }

    /**
     * Under one standard day, max's hours field limits the hours wheel and days stay 0; otherwise
     * hours keep 0..23 and weeks fold into days. The minutes maximum is reset before the
     * under-one-hour case narrows it.
     */
    private fun setFifteenMinuteIncrementMaxPeriod(max: Period) {
        if (max.toStandardDays().isLessThan(Days.ONE)) {
            setHoursPickerMaxValue(max.hours)
            setDaysPickerMaxValue(0)
        } else {
            setHoursPickerMaxValue(23)
            setDaysPickerMaxValue(max.weeks * 7 + max.days)
        }
        findViewById<NumberPicker>(R.id.minutes_picker)!!.maxValue = minuteIntervals.size - 1
        if (max.toStandardHours().isLessThan(Hours.ONE)) {
            val minutes = max.minutes
            // check if minute matches a known interval
            for (i in minuteIntervals.size - 1 downTo 0) {
                if (minutes >= minuteIntervals[i]) { // set minutes based on known intervals
                    findViewById<NumberPicker>(R.id.minutes_picker)!!.maxValue = i
                    findViewById<NumberPicker>(R.id.minutes_picker)!!.wrapSelectorWheel = false
                    return
                }
            }
        }
    }

    /**
     * Each setter below also turns wrapping off, so a wheel stops at its ends instead of rolling
     * over.
     */
    private fun setDaysPickerMaxValue(value: Int) {
        findViewById<NumberPicker>(R.id.days_picker)!!.maxValue = value
        findViewById<NumberPicker>(R.id.days_picker)!!.wrapSelectorWheel = false
    }

    private fun setDaysPickerValue(value: Int) {
        findViewById<NumberPicker>(R.id.days_picker)!!.value = value
        findViewById<NumberPicker>(R.id.days_picker)!!.wrapSelectorWheel = false
    }

    private fun setHoursPickerMaxValue(value: Int) {
        findViewById<NumberPicker>(R.id.hours_picker)!!.maxValue = value
        findViewById<NumberPicker>(R.id.hours_picker)!!.wrapSelectorWheel = false
    }

    private fun setHoursPickerValue(value: Int) {
        findViewById<NumberPicker>(R.id.hours_picker)!!.value = value
        findViewById<NumberPicker>(R.id.hours_picker)!!.wrapSelectorWheel = false
    }

    private fun setWeeksPickerMaxValue(value: Int) {
        findViewById<NumberPicker>(R.id.weeks_picker)!!.maxValue = value
        findViewById<NumberPicker>(R.id.weeks_picker)!!.wrapSelectorWheel = false
    }

    private fun setWeeksPickerValue(value: Int) {
        findViewById<NumberPicker>(R.id.weeks_picker)!!.value = value
        findViewById<NumberPicker>(R.id.weeks_picker)!!.wrapSelectorWheel = false
    }

    /**
     * In FIFTEEN_MINUTES the weeks wheel is not read and the minutes index maps through
     * minuteIntervals (index 2 gives 30); in ONE_DAY hours and minutes are not read.
     */
    val period: Period
        get() {
            return when (increment) {
                Increment.FIFTEEN_MINUTES -> {
                    Period().withDays(findViewById<NumberPicker>(R.id.days_picker)!!.value)
                        .withHours(findViewById<NumberPicker>(R.id.hours_picker)!!.value)
                        .withMinutes(minuteIntervals[findViewById<NumberPicker>(R.id.minutes_picker)!!.value])
                }
                Increment.ONE_DAY -> {
                    Period.weeks(findViewById<NumberPicker>(R.id.weeks_picker)!!.value)
                        .withDays(findViewById<NumberPicker>(R.id.days_picker)!!.value)
                }
            }
        }

    /**
     * Enabling a layout does not reach its children, so each wheel is set directly.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<NumberPicker>(R.id.weeks_picker)!!.isEnabled = enabled
        findViewById<NumberPicker>(R.id.days_picker)!!.isEnabled = enabled
        findViewById<NumberPicker>(R.id.hours_picker)!!.isEnabled = enabled
        findViewById<NumberPicker>(R.id.minutes_picker)!!.isEnabled = enabled
    }

    /**
     * Stored first because the ONE_DAY path reads maxPeriod; in FIFTEEN_MINUTES only wheel maxima
     * change, the current value is not clamped here.
     */
    fun setMaxPeriod(max: Period) {
        maxPeriod = max
        when (increment) {
            Increment.FIFTEEN_MINUTES -> {
                setFifteenMinuteIncrementMaxPeriod(max)
            }
            Increment.ONE_DAY -> {
                refreshOneDayRanges()
            }
        }
    }

    fun setMinPeriod(min: Period?) {
        min ?: return
        minPeriod = min
        // The minimum also becomes the current selection.
        applyPeriod(min)
    }

    fun setOnValueChangeListener(listener: OnValueChangeListener) {
        this.listener = listener
    }

    fun setOnValueChangeListener(fn: (period: Period) -> Unit) {
        // Wraps the lambda in ValueChangeAdapter and registers it through the overload above,
        // replacing any earlier listener.
        setOnValueChangeListener(ValueChangeAdapter(fn))
    }
}
