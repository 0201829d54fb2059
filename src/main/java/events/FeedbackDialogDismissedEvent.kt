package events

/**
 * A feedback prompt was closed: a dialog held back while it showed may be shown now.
 */
class FeedbackDialogDismissedEvent
