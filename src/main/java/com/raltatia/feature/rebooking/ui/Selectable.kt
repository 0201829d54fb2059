/*
 * Pairs a labeled value with a flag marking whether it is selected.
 */
package com.raltatia.feature.rebooking.ui

data class Selectable<R : LabeledItem>(
    val value: R,
    val selected: Boolean,
)
