/*
 * Sealed root type for events passed to message listeners.
 */
package app.carkey

sealed class CarKeyEvent {
}
