package com.raltatia.widget

import org.joda.time.DateTime

/**
 * Drops the fromUserInput flag; the function sees only the new value.
 */
internal class ValueChangeAdapter(private val fn: (DateTime?) -> Unit) : DateTimePicker.OnValueChangeListener {
    override fun onValueChange(newValue: DateTime?, fromUserInput: Boolean) {
        fn(newValue)
    }
}
