package com.raltatia.widget

import org.joda.time.DateTime
import org.joda.time.Period

/**
 * Lets a plain Kotlin lambda serve as a picker's listener: a DateTimePicker passes its new value
 * (the fromUserInput flag is dropped), a DurationPicker its period.
 */
internal class ValueChangeAdapter<T>(private val fn: (T) -> Unit) :
    DateTimePicker.OnValueChangeListener, DurationPicker.OnValueChangeListener {
    @Suppress("UNCHECKED_CAST")
    override fun onValueChange(newValue: DateTime?, fromUserInput: Boolean) {
        fn(newValue as T)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onValueChange(period: Period) = fn(period as T)
}
