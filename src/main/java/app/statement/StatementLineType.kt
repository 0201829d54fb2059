/*
 * Styling categories for statement rows; line items default to DEFAULT.
 */
package app.statement

enum class StatementLineType {
    GROUP_HEADER, GROUP_BOLD_TOTAL, TOTAL, DEFAULT
}
