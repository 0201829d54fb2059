package app.database.dao

import app.car.data.TripDetails
import app.common2.AppConstants
import com.raltatia.api_getaround.model.Trip

/**
 * Converts a trip from remote to a database format.
 * Returns null when the trip has no id.
 */
fun Trip.toTripRecord(): TripDetails? {
  // The id is the record's key, so a trip without one yields no record.
  if (id == null) {
    return null
  }
  return TripDetails(
      id!!,
      status,
      reservation,
      end_location,
      car?.id,
      bluetooth_credential,
      use,
      deprecated_rental_id,
      policy_rules?.let { AppConstants.gson.toJson(it) },
      renter
  )
}
