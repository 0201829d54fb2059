/*
 * Sealed set of authentication events whose only case is a loading signal.
 */
package app.events

sealed class AuthEvent  {
    object LoadingEvent : AuthEvent()
}
