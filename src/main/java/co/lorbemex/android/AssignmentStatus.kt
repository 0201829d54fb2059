/*
 * Maps each assignment state to its lowercase wire string and supports reverse lookup by that
 * string.
 */
package co.lorbemex.android

enum class AssignmentStatus(@JvmField val value: String) {
    Queued("queued"),
    Assigned("assigned"),
    Dismissed("dismissed"),
    Finished("finished"),
    Canceled("canceled"),
    Failed("failed"),
    VaAssigned("va_assigned"),
    VaDismissed("va_dismissed");

    /**
     * Matching is exact and case-sensitive: "queued" yields Queued, while "Queued" yields null.
     */
    companion object {
        /**
         * The status with this wire value, or null.
         */
        @JvmStatic
        fun get(value: String): AssignmentStatus? = entries.firstOrNull { it.value == value }
    }
}
