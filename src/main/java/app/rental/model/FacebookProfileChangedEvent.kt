package app.rental.model

/**
 * Posted when the Facebook profile changes; SessionManager then asks a user without an account
 * for a profile.
 */
class FacebookProfileChangedEvent
