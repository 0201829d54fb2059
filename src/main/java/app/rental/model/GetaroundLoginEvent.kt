package app.rental.model

/**
 * The user is signed in to the backend (sign-in and account screens refresh their menus and widgets).
 */
class GetaroundLoginEvent
