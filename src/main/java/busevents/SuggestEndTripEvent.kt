package busevents

/** Posted on the app's event bus when the renter should be offered to end the trip. */
class SuggestEndTripEvent
