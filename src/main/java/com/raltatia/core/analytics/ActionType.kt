/*
 * Lists the analytics action kinds, each paired with the string sent in events; getValues returns
 * those strings in declaration order.
 */
package com.raltatia.core.analytics

enum class ActionType(val value: String) {
    APPROVED("Approved"),
    CANCELED("Canceled"),
    CHECKED("Checked"),
    COMPLETED("Completed"),
    DECLINED("Declined"),
    DISABLED("Disabled"),
    ENABLED("Enabled"),
    FAILED("Failed"),
    NONE("None"),
    OPENED("Opened"),
    REACHED_END("Reached End"),
    STARTED("Started"),
    TAPPED("Tapped"),
    UPDATED("Updated"),
    VIEWED("Viewed");

    companion object {
        fun getValues() = values().map { it.value }
    }
}
