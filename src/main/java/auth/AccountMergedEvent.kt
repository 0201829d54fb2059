package auth

/**
 * Posted on the event bus when the user confirms an account merge.
 */
class AccountMergedEvent
