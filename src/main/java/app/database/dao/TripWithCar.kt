/*
 * Holds a trip as stored locally, with its cars attached afterwards, and turns it back into an API
 * Trip. Callers set the cars through setCars before calling toTrip, which uses only the first car
 * and parses the policy rules JSON text with Gson.
 */
package app.database.dao

import app.car.data.CarEntity
import app.common2.AppConstants
import com.raltatia.api_getaround.model.BluetoothCredential
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.api_getaround.model.TripStatuses
import com.google.gson.reflect.TypeToken

/**
 * Stored trip data together with its cars, convertible to a [Trip].
 */
data class TripWithCar(
  val id: String,
  val status: TripStatuses?,
  val carId: String?,
  val reservation: TripReservation?,
  val endLocation: Place?,
  val bluetoothCredential: BluetoothCredential?,
  val use: String?,
  val deprecatedRentalId: String?,
  val policyRules: String?,
  val renter: ExpandedUser?,
) {
  /**
   * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it stays
   * null until setCars runs.
   */
  private var cars: List<CarEntity>? = null

  fun setCars(cars: List<CarEntity>?) {
    this.cars = cars
  }

  fun toTrip(): Trip {
    // With no cars set or an empty list the car is null; the policy rules text is parsed into a
    // List of PolicyRule through the nested type token.
    return Trip.create(
        id,
        cars?.firstOrNull()?.toCar(),
        status,
        policy_rules = AppConstants.gson.fromJson(policyRules, PolicyRuleListType().type),
        end_location = endLocation,
        reservation = reservation,
        use = use,
        deprecated_rental_id = deprecatedRentalId,
        bluetooth_credential = bluetoothCredential,
        renter = renter
    )
  }

  /**
   * Type token used by GSON to deserialize contents of [policyRules] list.
   */
  private class PolicyRuleListType : TypeToken<List<PolicyRule>>()
}
