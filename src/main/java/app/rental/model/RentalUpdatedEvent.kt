package app.rental.model

import com.raltatia.api_old.getaround3.model.data.SmallRental

/**
 * A rental changed (extended, reloaded): rental is its new state, which replaces the old one in trip lists.
 */
class RentalUpdatedEvent(val rental: SmallRental)
