/*
 * Data class holding a nullable email, compared by value.
 */
package app.rental.model

data class FacebookEmailChangedEvent(val email: String?)
