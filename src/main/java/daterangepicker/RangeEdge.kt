/*
 * Identifies which end of the range, start or end, an edit targets.
 */
package daterangepicker

enum class RangeEdge {
    START,
    END
}
