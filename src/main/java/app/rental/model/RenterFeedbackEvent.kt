package app.rental.model

/**
 * A pending PROMPT_RENTER_FEEDBACK task for the rental with this id.
 */
class RenterFeedbackEvent(val rentalId: String)
