/*
 * Lists the pickup problems a renter can report, each with a display label and the code sent to
 * the server as rebooking_reason; only unfit and unclean set needsInspection.
 */
package com.raltatia.feature.rebooking

import com.raltatia.feature.rebooking.ui.LabeledItem

enum class RebookingIssue(
    override val label: String,
    val serverValue: String,
    val needsInspection: Boolean = false
) : LabeledItem {
    CantFindCar("Can’t find the car", "CAR_NOT_FOUND"),
    CarIsLate("Car is late", "CAR_IS_LATE"),
    CarUnfitForDriving("Car unfit for driving", "CAR_UNFIT_TO_DRIVE", needsInspection = true),
    CarNotClean("Car not clean", "CAR_UNCLEAN", needsInspection = true),
    CarNotAsAdvertised("Car not as advertised", "CAR_NOT_AS_ADVERTISED"),
    ParkingLocationClosed("Parking location closed", "PARKING_LOCATION_CLOSED"),
    ;
}
