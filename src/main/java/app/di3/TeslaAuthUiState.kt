/*
 * Holds one mutable enabled flag for a UI state, starting as true.
 */
package app.di3

class TeslaAuthUiState {
    var enabled: Boolean = true
}
