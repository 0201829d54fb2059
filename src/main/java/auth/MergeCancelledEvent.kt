package auth

/**
 * Posted on the event bus when the user leaves an account merge for later.
 */
class MergeCancelledEvent
