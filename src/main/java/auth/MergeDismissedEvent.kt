package auth

/**
 * Posted on the event bus when a merge prompt is dismissed and the merge state must be checked again.
 */
class MergeDismissedEvent
