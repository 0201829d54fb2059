package com.raltatia.feature.rebooking.ui

/// Value should have a string name, short description, or some label to show on the radio button row.
data class RadioButtonsModel<T : LabeledItem>(val values: List<T>, val selected: T? = null) : Iterable<Selectable<T>> {
    /**
     * Built on first access and then reused, since the model is immutable.
     */
    val items: List<Selectable<T>> by lazy {
        // Selection matches by equality, so a null selected leaves every row unselected.
        values.map { Selectable(it, it == selected) }
    }

    override fun iterator(): Iterator<Selectable<T>> = items.iterator()
}
