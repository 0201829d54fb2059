/*
 * Plain holder for a message text, and unlike a data class it compares by identity.
 */
package app.events

class ErrorMessage(
    val message: String,
)
