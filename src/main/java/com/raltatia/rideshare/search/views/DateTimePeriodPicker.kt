package com.raltatia.rideshare.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R
import app.ext.countPeriods
import app.ext.formatDate
import app.ext.toInterval
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

/**
 * A view that displays DateTime values separated by a fixed interval.
 */
class DateTimePeriodPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleRes) {
    private var now = DateTime.now()
    private var onValueChangeListener: (DateTime?) -> Unit = {}
    private var zone: DateTimeZone? = null

    /**
     * Interval separating adjacent data points.
     */
    var period: Period = Period.weeks(1)
        set(value) {
            field = value
            refreshDisplayedValues()
            onValueChangeListener(selectedDateTime)
        }

    /**
     * Returns a label for a specific displayed value.
     */
    var formatter: (Int) -> String = { i ->
        minDateTime?.plus(period.multipliedBy(i))?.formatDate().orEmpty()
    }
        set(value) {
            field = value
            findViewById<NumberPicker>(R.id.picker).setFormatter(field)
            refreshDisplayedValues()
        }

    /**
     * Earliest DateTime that can be displayed.
     */
    var minDateTime: DateTime? = DateTime.now()
        set(value) {
            // With a zone set, the new minimum is converted into it. Without one it keeps its own
            // zone.
            field = zone?.let { value?.withZone(it) } ?: value
            refreshDisplayedValues()
            onValueChangeListener(selectedDateTime)
        }

    /**
     * Latest DateTime that can be displayed.
     */
    var maxDateTime: DateTime? = (minDateTime ?: now)
        .plus(period.multipliedBy(4))
        set(value) {
            field = value
            value ?: return
            val minDateTime = minDateTime ?: return
            // The period count becomes maxValue, so the indexes run from 0 to count.
            val count = minDateTime.countPeriods(value, period)
            findViewById<NumberPicker>(R.id.picker).apply {
                // NumberPicker needs displayedValues to cover every index from minValue to
                // maxValue, so the old labels are cleared before the range changes.
                displayedValues = null
                maxValue = count
            }
            onValueChangeListener(selectedDateTime)
        }

    /**
     * Index i means minDateTime plus i periods. For example, a Monday 10:00 minimum at index 2
     * with weekly periods is the Monday 10:00 two weeks later. This falls back to now while there
     * is no minimum.
     */
    private val selectedDateTime: DateTime
        get() = minDateTime?.let { base ->
            shiftByPeriods(base, findViewById<NumberPicker>(R.id.picker).value)
        } ?: now

    /**
     * Selected value.
     */
    val dateTime: DateTime
        get() = selectedDateTime

    init {
        LayoutInflater.from(context).inflate(R.layout.date_time_period_picker, this)

        findViewById<NumberPicker>(R.id.picker).apply {
            // Scrolling stops at the first and last entries instead of wrapping around.
            wrapSelectorWheel = false
            minValue = 0
            setFormatter(formatter)
            // Reports null while there is no minimum.
            setOnValueChangedListener { _, _, newVal ->
                onValueChangeListener(minDateTime?.plus(period.multipliedBy(newVal)))
            }
        }
    }

    private fun indexClosestTo(newDateTime: DateTime): Int {
        val base = minDateTime
        val picker = findViewById<NumberPicker>(R.id.picker)
        return base?.let {
            // With only one entry, or an inverted range, there is nothing to compare.
            if (picker.minValue >= picker.maxValue) {
                picker.minValue
            } else {
                (picker.minValue..picker.maxValue).minByOrNull {
                    // Picks the index whose distance to newDateTime has the shortest duration.
                    // minByOrNull keeps the first minimum, so ties go to the lower index.
                    newDateTime.toInterval(shiftByPeriods(base, it)).toDuration()
                } ?: picker.minValue
            }
        } ?: picker.minValue
    }

    private fun shiftByPeriods(baseDateTime: DateTime, value: Int): DateTime {
        return baseDateTime.plus(period.multipliedBy(value))
    }

    private fun refreshDisplayedValues() {
        findViewById<NumberPicker>(R.id.picker).apply {
            // Builds one label per index from minValue to maxValue, using the current formatter.
            displayedValues = (minValue..maxValue).map(formatter).toTypedArray()
        }
    }

    private fun applyZone(value: DateTimeZone) {
        zone = value
        // Goes through the minDateTime setter, which converts the minimum into the stored zone.
        minDateTime = minDateTime?.withZone(value)
        refreshDisplayedValues()
        onValueChangeListener(selectedDateTime)
    }

    /**
     * Moves the date/time picker to display the value closest to the passed DateTime.
     *
     * @param newDateTime desired DateTime
     */
    fun setDateTime(newDateTime: DateTime) {
        // Setting value in code does not fire the NumberPicker change listener, so nothing is
        // reported here.
        findViewById<NumberPicker>(R.id.picker).value = indexClosestTo(newDateTime)
        refreshDisplayedValues()
    }

    /**
     * Sets the DateTime used as the selected value while no minimum is set.
     *
     * @param now current DateTime
     */
    fun setNow(now: DateTime) {
        this.now = now
    }

    /**
     * Sets [fn] as the function invoked when the value changes.
     */
    fun setOnValueChangeListener(fn: (DateTime?) -> Unit) {
        onValueChangeListener = fn
    }

    /**
     * Changes the zone for all content in the view.
     *
     * @param zone new zone
     */
    fun setZone(zone: DateTimeZone) {
        applyZone(zone)
    }
}
