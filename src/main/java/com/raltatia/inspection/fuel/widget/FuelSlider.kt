/*
 * Wraps a SeekBar and a label so a user can pick a fuel level. Each progress change is rounded to
 * the nearest multiple of stepSize, stored, passed to the listener and then shown in the label.
 * setFuelLevel drives the same path by moving the bar, and getFuelLevel returns the last rounded
 * value.
 */
package com.raltatia.inspection.fuel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R

/**
 * View wrapping a SeekBar that lets a user report fuel levels.
 */
class FuelSlider@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnFuelLevelChangeListener {
        fun onFuelLevelChanged(level: Int)
    }

    companion object {
        const val levelCount = 8
    }

    private val fuelLevelText: TextView
    private val slider: SeekBar

    /**
     * Matches the initial bar progress of 100 set in init; that assignment runs before the change
     * listener is attached, so it never passes through rounding.
     */
    private var fuelLevel: Int = 100
    private var onFuelLevelChangeListener: OnFuelLevelChangeListener? = null

    /**
     * A value of zero or less turns rounding off, and the raw progress is used.
     */
    var stepSize: Int = 5

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.fuel_material_slider, this, true)
        fuelLevelText = v.findViewById(R.id.fuel_level_text)!!
        slider = v.findViewById(R.id.slider)!!
        slider.progress = 100
        fuelLevelText.setText(R.string.fuel_full)
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Math.rint rounds to the nearest integer, and halves go to the even neighbour.
                // With stepSize 5, progress 47 gives 9.4, then 9, then 45, and progress 48 gives
                // 50. With stepSize 2, progress 5 gives 2.5, then 2, then 4. Only the stored level
                // is snapped; the thumb stays at the raw progress.
                fuelLevel = if (stepSize > 0) {
                    Math.rint(progress.toDouble() / stepSize.toDouble()).toInt() * stepSize
                } else {
                    progress
                }
                onFuelLevelChangeListener?.onFuelLevelChanged(fuelLevel)
                fuelLevelText.text = formatLevel(fuelLevel)
            }

            // Required, but unused methods
            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Exactly 100 shows the full string; every other value uses the percent format.
     */
    private fun formatLevel(level: Int) = if (level == 100) {
        context.getString(R.string.fuel_full)
    } else {
        context.getString(R.string.fuel_percent, level)
    }

    fun getFuelLevel() = fuelLevel

    fun getOnFuelLevelChangeListener() = onFuelLevelChangeListener

    /**
     * A changed progress runs onProgressChanged, so the stored level, listener and label update as
     * they do for user input.
     */
    fun setFuelLevel(value: Int) {
        slider.progress = value
    }

    fun setOnFuelLevelChangeListener(li: OnFuelLevelChangeListener?) {
        onFuelLevelChangeListener = li
    }
}
