/*
 * Immutable value holding a suggestion's name and value; equality compares both fields.
 */
package app.model

data class AutoCompleteSuggestion(
    val name: String,
    val value: String
)
