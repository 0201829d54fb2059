/*
 * Converts an API Car into a CarEntity for storage, or yields null when the car has no id.
 */
package app.database.dao

import app.car.data.CarEntity
import com.raltatia.api_getaround.model.Car

fun Car.toCarRecord(): CarEntity? {
    // A car without an id cannot be keyed in storage, so the mapping stops here and callers save
    // nothing.
    val carId = this.id ?: return null
    return CarEntity(
        id = carId,
        waypoint = this.lastWaypoint,
        primaryPhoto = this.primaryPhoto,
        make = this.make,
        model = this.model,
        year = this.year,
        connectivity = this.connectivity,
        physicalKey = this.physicalKey
    )
}
