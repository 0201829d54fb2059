/*
 * Combines a DateTimePicker and a week-step DateTimePeriodPicker into one field and shows only one
 * of them, chosen by period. Zone, bounds and setDateTime are forwarded to both pickers. Each
 * picker's change listener writes selectedDateTime, and that setter reports the value to
 * onValueChangedListener. Values from the week picker are taken only while period is ONE_WEEK.
 * Tapping cardText hands the current selectedDateTime to the done listener.
 */
package com.raltatia.rideshare.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R
import com.raltatia.widget.DateTimePicker
import ext.hide
import ext.show
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class DateTimePickerField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    styleRes: Int = 0
) : ConstraintLayout(context, attrs, styleRes) {
    private var onValueChangedListener: (DateTime?) -> Unit = {}
    private var onDoneClickedListener: (DateTime?) -> Unit = {}

    /**
     * Currently-selected DateTime; setting it notifies the value-changed listener.
     */
    var selectedDateTime: DateTime? = null
        set(value) {
            field = value
            onValueChangedListener(value)
        }

    /**
     * A null zone is stored but not forwarded, so both pickers keep the zone they had before.
     */
    var zone: DateTimeZone? = null
        set(value) {
            field = value
            value ?: return
            findViewById<DateTimePicker>(R.id.picker).setZone(value)
            findViewById<DateTimePeriodPicker>(R.id.one_week_picker).setZone(value)
        }

    /**
     * Setting a minimum on the week picker re-labels it and fires its listener, which reaches
     * selectedDateTime only in ONE_WEEK mode. A null value clears this field but leaves both
     * pickers' bounds as they were.
     */
    var minDateTime: DateTime? = null
        set(value) {
            field = value
            value ?: return
            findViewById<DateTimePicker>(R.id.picker)!!.minDateTime = value
            findViewById<DateTimePeriodPicker>(R.id.one_week_picker).minDateTime = value
        }

    /**
     * The week picker turns its maximum into a period count measured from its current minimum. Its
     * minimum setter does not recompute that count, so set minDateTime before maxDateTime.
     */
    var maxDateTime: DateTime? = null
        set(value) {
            field = value
            value ?: return
            findViewById<DateTimePicker>(R.id.picker)!!.maxDateTime = value
            findViewById<DateTimePeriodPicker>(R.id.one_week_picker).maxDateTime = value
        }

    var period = PeriodOption.FIFTEEN_MINUTES
        set(value) {
            // Returning on an unchanged option avoids toggling visibility and re-notifying the
            // listener with the same value.
            if (field == value) return
            field = value
            // Each option except ONE_WEEK shows R.id.picker, hides one_week_picker and reports
            // R.id.picker's current value. ONE_WEEK does the reverse with one_week_picker.
            when (value) {
                PeriodOption.FIFTEEN_MINUTES -> {
                    findViewById<DateTimePeriodPicker>(R.id.one_week_picker)!!.hide()
                    findViewById<DateTimePicker>(R.id.picker)!!.show()
                    onValueChangedListener(findViewById<DateTimePicker>(R.id.picker).dateTime)
                }
                PeriodOption.ONE_HOUR -> {
                    findViewById<DateTimePeriodPicker>(R.id.one_week_picker)!!.hide()
                    findViewById<DateTimePicker>(R.id.picker)!!.show()
                    onValueChangedListener(findViewById<DateTimePicker>(R.id.picker).dateTime)
                }
                PeriodOption.ONE_DAY -> {
                    findViewById<DateTimePeriodPicker>(R.id.one_week_picker)!!.hide()
                    findViewById<DateTimePicker>(R.id.picker)!!.show()
                    onValueChangedListener(findViewById<DateTimePicker>(R.id.picker).dateTime)
                }
                PeriodOption.ONE_WEEK -> {
                    findViewById<DateTimePicker>(R.id.picker)!!.hide()
                    findViewById<DateTimePeriodPicker>(R.id.one_week_picker)!!.show()
                    onValueChangedListener(findViewById<DateTimePeriodPicker>(R.id.one_week_picker).dateTime)
                }
            }
        }

    enum class PeriodOption {
        FIFTEEN_MINUTES, ONE_HOUR, ONE_DAY, ONE_WEEK
    }

    /**
     * Currently-selected DateTime.
     */
    fun getDateTime(): DateTime? = selectedDateTime

    init {
        LayoutInflater.from(context).inflate(R.layout.date_time_picker_field, this)
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.DateTimePickerField, 0, 0)
                .also { array ->
                    findViewById<TextView>(R.id.titleText).text = array.getString(0)
                    array.recycle()
                }
        }
        // During init onValueChangedListener is still the empty default, so this seeds the value
        // without notifying any caller.
        selectedDateTime = findViewById<DateTimePicker>(R.id.picker).dateTime
        findViewById<TextView>(R.id.cardText).also { view ->
            view.setOnClickListener { onDoneClickedListener(selectedDateTime) }
        }
        (findViewById<View>(R.id.picker) as DateTimePicker).setOnValueChangeListener {
            selectedDateTime = it
        }
        findViewById<DateTimePeriodPicker>(R.id.one_week_picker).setOnValueChangeListener {
            // The week picker fires its listener on zone, minimum and maximum changes even while
            // hidden. This guard keeps those calls from overwriting the value chosen on the
            // visible picker.
            if (period == PeriodOption.ONE_WEEK) selectedDateTime = it
        }
    }

    /**
     * Resets the date/time picker.
     */
    fun resetPicker() {
        // Only the DateTimePicker is refreshed; the week picker keeps its current index and
        // labels.
        findViewById<DateTimePicker>(R.id.picker).refresh()
    }

    /**
     * Sets the currently-displayed value.
     */
    fun setDateTime(value: DateTime?) {
        value ?: return
        // The week picker's setDateTime moves to the nearest period index by setting
        // NumberPicker.value, which does not fire its change listener. In ONE_WEEK mode this field
        // therefore keeps the exact value passed rather than the snapped one.
        selectedDateTime = value
        findViewById<DateTimePicker>(R.id.picker).setDateTime(value)
        findViewById<DateTimePeriodPicker>(R.id.one_week_picker).setDateTime(value)
    }

    /**
     * Passes the current DateTime on to the date/time picker.
     *
     * @param dateTime current DateTime
     */
    fun setNow(dateTime: DateTime) {
        // Only the DateTimePicker receives this. The week picker keeps its own now, which it
        // reports only while its minimum is null.
        findViewById<DateTimePicker>(R.id.picker).setNow(dateTime)
    }

    /**
     * Sets [fn] as the function that is called when the user presses the "done" button.
     */
    fun setOnDoneClickedListener(fn: (DateTime?) -> Unit) {
        onDoneClickedListener = fn
    }

    /**
     * Sets [fn] as the function that is called when the value changes.
     */
    fun setOnValueChangedListener(fn: (DateTime?) -> Unit) {
        onValueChangedListener = fn
    }

    /**
     * Changes the text of the label displayed above the date/time picker.
     */
    fun setTitleText(s: String?) {
        findViewById<TextView>(R.id.titleText).text = s
    }
}
