package login

/**
 * The backend knows no user for the signed-in account: the sign-up form is shown.
 */
class GetaroundNoSuchUserEvent
