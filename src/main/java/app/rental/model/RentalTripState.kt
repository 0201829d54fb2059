/*
 * Plain holder of three nullable values, compared by reference, not value.
 */
package app.rental.model

import com.raltatia.api_getaround.model.Trip

class RentalTripState(val rentalId: String?, val showExtendTrip: Boolean?, val trip: Trip?)
