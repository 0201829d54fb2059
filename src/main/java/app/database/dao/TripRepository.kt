package app.database.dao

import app.car.data.TripDetails
import com.raltatia.api_getaround.model.Trip
import io.reactivex.Single

abstract class TripRepository {

  /**
   * If local database has trip with the same Id, update it with new to preserve fields
   * which are absent from the new. Otherwise, insert new.
   */
  fun syncTrip(trip: Trip) {
    // Trips without an id cannot be matched with a stored record, so they are ignored.
    if (trip.id == null) return
    val old: TripDetails? = getTrip(trip.id!!)
    // A stored trip keeps its values for fields the incoming trip leaves null; a trip not yet
    // stored is saved as converted.
    val merged: TripDetails? = if (old != null) {
      mergeTrips(old, trip.toTripRecord())
    } else {
      trip.toTripRecord()
    }
    // Null only when nothing is stored and conversion returned null; then nothing is saved.
    if (merged != null) {
      saveTrip(merged)
    }
  }

  /**
   * Takes the incoming new trip and fills in missing fields with local old values.
   * Incoming fields take precedence over the corresponding old ones.
   */
  private fun mergeTrips(old: TripDetails, new: TripDetails?): TripDetails {
    if (new == null) {
      return old
    }
    // The id always comes from the stored record, and a null incoming field never clears a stored
    // value.
    return TripDetails(
        id = old.id,
        status = new.status ?: old.status,
        carId = new.carId ?: old.carId,
        bluetoothCredential = new.bluetoothCredential ?: old.bluetoothCredential,
        reservation = new.reservation ?: old.reservation,
        place = new.place ?: old.place,
        ownerId = new.ownerId ?: old.ownerId,
        tripCode = new.tripCode ?: old.tripCode,
        endTime = new.endTime ?: old.endTime,
        owner = new.owner ?: old.owner
    )
  }

  /**
   * Observes a changes to the list of trips.
   */
  abstract fun observeTrips(): Single<List<TripWithCar>>

  /**
   * Observes a changes in the specified trip.
   */
  abstract fun observeTrip(tripId: String): Single<TripWithCar>

  /**
   * Retrieves trip with specified id synchronously.
   */
  abstract fun getTrip(tripId: String): TripDetails?

  /**
   * Saves trip to local database.
   */
  abstract fun saveTrip(trip: TripDetails)

  /**
   * Removes trip with specified id from local database.
   */
  abstract fun deleteTrip(id: String)
}
