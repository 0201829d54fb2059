/*
 * One statement row: label, optional formatted total, and styling type.
 */
package app.statement

data class StatementDisplayLineItem(
    val name: String,
    val total: String? = null,
    val displayType: StatementLineType = StatementLineType.DEFAULT,
)
