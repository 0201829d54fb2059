/*
 * Enumerates results view modes, each pairing a constant with an uppercase string value.
 */
package app.analytics2

enum class ResultsViewMode(val value: String) {
    Map("MAP"),
    List("LIST"),
}
