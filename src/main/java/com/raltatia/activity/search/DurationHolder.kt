package com.raltatia.activity.search

import android.view.View
import android.widget.TextView
import com.raltatia.widget.DurationPicker
import app.common.DateUtils
import org.joda.time.DateTime
import org.joda.time.Period

/**
 * Holder for the duration picker UI
 *
 * This class holds onto all of the relevant picker UI elements,
 * as well as the logic manipulating them
 */
//todo fix name, it's a period picker, not a duration picker
class DurationHolder(
    // The container for the picker display panel
    private val header: View,
    // The display for the picker duration total
    private val display: TextView,
    // The container for the picker
    private val pickerContainer: View,
    // The actual picker
    val picker: DurationPicker,
    // Button for dismissing the picker
    pickerCollapseButton: View?,
    private val noTimeDefault: Boolean = false,
) : PickerHolder, DurationPicker.OnValueChangeListener {
    var onValueChangeListener: DurationPicker.OnValueChangeListener? = null
    private var pickerHolderListener: PickerHolder.Listener? = null

    /**
     * Only matters when noTimeDefault is set; until the user picks or saves a value, "-" is
     * displayed and getPeriod returns null.
     */
    private var noDurationSet = noTimeDefault

    init {
        // The picker display panel
        header.setOnClickListener { showPicker() }

        // Listen to the changes in the picker data
        picker.setOnValueChangeListener(this)

        // Button for dismissing the picker
        pickerCollapseButton?.setOnClickListener {
            // Collapsing also commits the picker's current period to the display and notifies the
            // listener.
            hidePicker()
            saveDuration()
        }

        // Initialize the view
        updateDisplay(null)
    }

    private fun updateDisplay(period: Period?) {
        // && binds tighter than ||: without noTimeDefault, "-" is shown only for a null period.
        display.text = if (noTimeDefault && noDurationSet || period == null) {
            "-"
        } else {
            DateUtils.durationFormatter.print(period)
        }
    }

    fun getPeriod(): Period? {
        // Lets callers tell "not chosen yet" apart from the picker's default period.
        if (noTimeDefault && noDurationSet) {
            return null
        }

        return picker.period
    }

    fun isExpanded() = pickerContainer.visibility == View.VISIBLE

    fun hidePicker() {
        display.isActivated = false
        picker.visibility = View.GONE
        pickerContainer.visibility = View.GONE
        header.visibility = View.VISIBLE
    }

    override fun onValueChange(period: Period) {
        // Marks the value as set, but the display only changes on saveDuration or setPeriod.
        noDurationSet = false
        onValueChangeListener?.onValueChange(period)
    }

    fun reset() {
        // Has no effect without noTimeDefault; the picker keeps its current value either way.
        if (noTimeDefault) {
            noDurationSet = true
            updateDisplay(null)
        }
    }

    fun saveDuration() {
        noDurationSet = false

        updateDisplay(picker.period)
        // Notifies even when the period did not change.
        onValueChangeListener?.onValueChange(picker.period)
    }

    /**
     * Update the duration picker UI with the given
     * start time and duration
     *
     * @param start The start time for the time period to be set
     * @param period The time period to be set
     */
    fun setPeriod(start: DateTime?, period: Period?) {
        noDurationSet = false
        picker.startTime = start
        // The start time is set before clamping; a null period throws here.
        updateDisplay(picker.clampToBounds(period!!))
    }

    fun setPickerHolderListener(pickerHolderListener: PickerHolder.Listener?) {
        this.pickerHolderListener = pickerHolderListener
    }

    fun showPicker() {
        display.isActivated = true
        picker.visibility = View.VISIBLE
        pickerContainer.visibility = View.VISIBLE
        header.visibility = View.GONE
        // Only showing notifies the holder listener; hiding does not.
        pickerHolderListener?.onShown(this)
    }
}
