package events

/**
 * The renter chose to end the trip from the end-trip suggestion.
 */
class TripEndedEvent
