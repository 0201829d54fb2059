/*
 * One month's statement as display strings, with flags for whether the current, next and previous
 * months are available.
 */
package app.statement

data class StatementDisplayResult(
    val month: String,
    val dateRange: String,
    val paidOn: String,
    val earnings: String,
    val lineItems: List<StatementDisplayLineItem>?,
    val carNames: String,
    val isMonthAvailable: Boolean,
    val isNextMonthAvailable: Boolean,
    val isPreviousMonthAvailable: Boolean,
)
