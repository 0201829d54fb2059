package com.raltatia.widget

import org.joda.time.Period

/**
 * Lets a plain Kotlin lambda serve as the picker's listener.
 */
internal class ValueChangeAdapter(
    private val fn: (Period) -> Unit
) : DurationPicker.OnValueChangeListener {
    override fun onValueChange(period: Period) = fn(period)
}
