/*
 * Models the rows a car detail list can show: two data rows, for battery and fuel details, and two
 * singleton rows, each carrying a fixed tag string.
 */
package app.navigation2

import org.joda.time.DateTime

/**
 * The tag is fixed per subtype, so every instance of a subtype shares one tag whatever its field
 * values.
 */
sealed class CarDetailItem(val tag: String) {
  data class BatteryDescription(
      val carBatteryHealth: CarBatteryHealth,
      val voltage: Float?,
  ) : CarDetailItem(tag = "Car Battery description")

  data class FuelInfoDescription(
      val titleId: Int,
      val descriptionId: Int,
      val descriptionIdWithoutDate: Int,
      val lastUpdatedAt: DateTime?,
  ) : CarDetailItem(tag = "Fuel info")

  object ActiveTripItem : CarDetailItem(tag = "Active Trip Inspection")

  object ClaimsItem : CarDetailItem(tag = "Claims")
}
