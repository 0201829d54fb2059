/*
 * Names two rebooking options, ISSUES and SWITCH_CAR, as a closed set.
 */
package com.raltatia.feature.rebooking.ui

enum class RebookingOption {
    ISSUES,
    SWITCH_CAR
}
