package app.rental.model

/**
 * The backend sign-in that follows a Facebook login has started.
 */
class GetaroundLoginAfterFacebookEvent
