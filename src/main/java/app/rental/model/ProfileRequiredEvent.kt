package app.rental.model

/**
 * Posted when a signed-in user without an account must fill in a profile.
 */
class ProfileRequiredEvent
