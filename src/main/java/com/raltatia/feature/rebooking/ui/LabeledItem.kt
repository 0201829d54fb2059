package com.raltatia.feature.rebooking.ui

/**
 * interface for items which have a label string
 */
interface LabeledItem {
    /**
     * The label string for displaying an item to a user
     */
    val label: String
}
